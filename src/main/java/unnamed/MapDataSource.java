package unnamed;

/**
 * The origin and bounds are both read and replaced through this source.
 */
public interface MapDataSource {
    ProtoWriter getTileSource();

    Projection[] getProjections();

    Answer getOrigin();

    Answer getBounds();

    int getScaledSize(int value);

    Zoom createRequest(InputModel model);

    void setOrigin(Answer origin);

    void setBounds(Answer bounds);
}
