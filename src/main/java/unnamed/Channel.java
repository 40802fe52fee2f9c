/*
 * Contract for a closable, resettable tile source that looks up tiles by key and checks indices.
 */
package unnamed;

import java.io.IOException;

public interface Channel
{
    public int count();

    public boolean checkIndex(int rid);

    public Tile getEntry(TileKey he);

    public void flush();

    public void setActive(boolean on);

    public void reset();

    public void close() throws IOException;
}
