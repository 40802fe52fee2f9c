package unnamed;

/**
 * The origin and destination are both read and replaced through this source.
 */
public interface MapDataSource {
    ProtoWriter getTileSource();

    Projection[] getProjections();

    Answer getOrigin();

    Answer getDestination();

    int getScaledSize(int value);

    Zoom createRequest(InputModel model);

    void setOrigin(Answer origin);

    void setDestination(Answer destination);
}
