/*
 * A directions response that always reports exactly one part, starting at index 0. parse throws
 * IOException when load rejects the message, and writeTo writes part 0 prefixed by its size as a
 * 4-byte int.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public final class DirectionsResponse extends ProtoResponse
{
    public DirectionsResponse(final RequestSource source)
    {
        super(source);
    }

    public DirectionsResponse(final MapDataSource mapDataSource)
    {
        super(mapDataSource, null);
    }

    public static DirectionsResponse parse(final ProtoWriter protoWriter, final RequestSource source) throws IOException
    {
        final DirectionsResponse directionsResponse = new DirectionsResponse(source);
        if (!directionsResponse.load(protoWriter))
        {
            throw new IOException("Malformed directions stream.");
        }
        return directionsResponse;
    }

    public final int getFirstPartIndex()
    {
        return 0;
    }

    public final int getPartCount()
    {
        return 1;
    }

    public final int getStepCount()
    {
        return this.getRoute().getStepCount();
    }

    @Override
    public final void writeTo(final DataOutput dataOutput) throws IOException
    {
        final ProtoWriter part = this.getPart(0);
        dataOutput.writeInt(part.size());
        // The cast requires the output to also be an OutputStream, such as a DataOutputStream;
        // otherwise it throws ClassCastException.
        part.writeTo((OutputStream)dataOutput);
    }
}
