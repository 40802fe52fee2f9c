package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Implemented by objects whose state is written to and read from data streams.
 */
public interface PersistableState {

   //
   // Persistence interface
   //
   
   /**
    * Writes the state to out.
    */
   void writeTo(DataOutput out) throws IOException;
   
   /**
    * Reads the state from the specified input source.
    */
   boolean readFrom(DataInput input) throws IOException;
   
   boolean isDirty();
   
   boolean isEmpty();
   
   boolean isLoaded();
   
   int getVersion();
}
