/*
 * One class serving several roles, each chosen by which constructor fills which fields; most
 * methods only work for the role whose constructor set their fields. As a screen it shows a Form
 * with one DateField and OK/Cancel commands, then hands the chosen Command2 back to an
 * ActionListener. As a request/response holder it builds a ProtoWriter request in root, writes it
 * length-prefixed, parses a response in readFrom and notifies its EditorHost. It also acts as a
 * Runnable posted by submit that reports an image and title to a Sender, as a text listener that
 * fills an Item, and as an origin/destination pair that picks a zoom fitting both points.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final public class DateEditor
    implements PersistableState, TextListener, MapDataSource, Runnable,
               CommandListener
{
    private Sender sender;
    private ItemManager manager;
    private Item item;
    private DateEditor parent;
    /**
     * Encoded image bytes; getDecoded decodes them once into decoded, while run decodes them again
     * each time without caching.
     */
    public byte[] data;
    public String title;

    private EditorHost host;

    public Style decoded;
    public boolean editable;


    final public boolean isEmpty() 
    {
        return true;
    }

    final public boolean isDirty() 
    {
        return true;
    }

    /**
     * Only the createWithDetails path sets this; the host-only constructor clears it, and readFrom
     * leaves it unchanged.
     */
    final public boolean isLoaded()
    {
        return editable;
    }

    public static char getMarker(DateEditor editor)
    {
        return editor.marker;
    }

    public Date getDate()
    {
        return date;
    }

    public DateEditor()
    {
    }

    private Display display;
    private Form form;
    private DateField dateField;
    private Date date;
    private ActionListener callback;
    
    private Command2 saveAction;
    private Command2 cancelAction;
    private Displayable previous;
    private Command okCommand;
    private Command cancelCommand;
    public int inputMode;

    /**
     * Starts with the current date and combined date-and-time input; the LCDUI commands take label
     * and priority from the Command2 actions so commandAction can map a press back to its action.
     */
    public DateEditor(Display display, ActionListener c, String title, Command2 save, Command2 cancel)
    {
        date = new Date();
        this.display = display;
        callback = c;
        this.title = title;
        this.saveAction = save;
        this.cancelAction = cancel;
        inputMode = DateField.DATE_TIME;
        okCommand = new Command(save.label, Command.OK, save.priority);
        cancelCommand = new Command(cancel.label, Command.CANCEL, cancel.priority);
    }

    public void show()
    {
        // The return screen is not overwritten when the form is already current, so showing twice
        // never makes the form return to itself.
        Displayable cur = display.getCurrent();
        if (cur != form)
        {
            previous = cur;
        }
        // Stamped on every show so commandAction can drop key presses from the first second.
        lastShown = System.currentTimeMillis();

        // The form is built once and reused; setDate and setInputMode push later changes into the
        // existing field.
        if (form == null)
        {
            form = new Form(title);
            
            dateField = new DateField("", inputMode);
            dateField.setDate(date);
            form.append(dateField);
            form.addCommand(okCommand);
            form.addCommand(cancelCommand);
            form.setCommandListener(this);
        }
        display.setCurrent(form);
    }

    public void setDate(Date date)
    {
        this.date = date;
        if (dateField != null)
        {
            dateField.setDate(this.date);
        }
    }

    public void setInputMode(int inputMode)
    {
        this.inputMode = inputMode;
        if (dateField != null)
        {
            dateField.setInputMode(this.inputMode);
        }
    }

    final public void commandAction(Command c, Displayable d) 
    {
        // ignore commands that arrive within a second of showing the form
        if (System.currentTimeMillis() > lastShown + 1000)
        {
            // The field is read back before leaving, so getDate returns the edited value even
            // after cancel.
            date = dateField.getDate();
            display.setCurrent(previous);
            // Any command other than the cancel command reports the save action.
            callback.onCommand(c == cancelCommand ? cancelAction : 
                              saveAction, this);
        }
    }

    public void onIndex(int index)
    {
        // Index 7 gets its own status message; every other index shares one.
        switch(index)
        {
            case 7: 
                manager.statusBar.showMessage(StringTable.getString(205), 0);
                break;
            default:
                manager.statusBar.showMessage(StringTable.getString(154), 0);
        }
    }

    public void showNotice()
    {
        manager.statusBar.showMessage(StringTable.getString(176), 2);
    }

    public ProtoWriter response;
    public ProtoWriter payload;
    public ProtoWriter details;

    public Style decodeBytes()
    {
        // Payload is itself message 2 of the response, so this reads bytes field 3 of a message
        // nested one level deeper, runs them through AppConfig.decode and then the image decoder;
        // readFrom must have run first.
        byte[] image = 
            AppConfig.decode(payload.getMessage(2).getBytes(3));
        return StringTable.getInstance().getImageDecoder().decode(image, 0, image.length);
    }


    public String getText()
    {
        return payload.getMessage(2).getString(4);
    }

    public int getIntValue()
    {
        // Field 1 is read as a long and narrowed, so values outside the int range wrap.
        return (int) ProtoWriter.getLong(payload, 1);
    }
    
    public int getLength()
    {
        return (int) ProtoWriter.getLong(details, 4);
    }
    
    public boolean hasFlag()
    {
        return response.getBool(1);
    }

    final public boolean readFrom(DataInput din) 
    {
        // Caches the response's messages 2 and 3 for the getters before notifying the host;
        // returns true on every path, and host is set only by the EditorHost constructors.
        response = ProtoWriter.parse(Table.response, din);
        payload = response.getMessage(2);
        details = response.getMessage(3);
        host.onLoaded(this);
        return true;
    }

    final public void writeTo(DataOutput dout) 
    {
        try
        {
            // Length prefix first, then the message bytes; the cast throws ClassCastException
            // unless dout is also an OutputStream, as DataOutputStream is.
            dout.writeInt(root.size());
            root.writeTo((OutputStream) dout);
        }
        catch (Throwable t) 
        {
            throw rethrow(t);
        }
    }

    /**
     * Erased generic cast: at runtime throw (T) t throws t itself, so checked exceptions such as
     * IOException leave writeTo undeclared; the RuntimeException return type only lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }

    final public int getVersion() 
    {
        return 49 ;
    }

    public ProtoWriter root;
    
    public Answer primary;
    public Answer secondary;

    public char marker;
    public long lastShown;

    public void submit(byte[] image, String title) 
    {
        // The posted child's run reports through parent.sender, so this editor must have been
        // built with a Sender.
        sender.worker.post(new DateEditor(
            this, image, title));
    }

    final public ProtoWriter getTileSource()
    {
        return root;
    }

    final public Answer getOrigin()
    {
        return primary;
    }

    final public Answer getDestination()
    {
        return secondary;
    }

    final public void setOrigin(Answer origin)
    {
        primary = origin;
    }

    final public void setDestination(Answer destination)
    {
        secondary = destination;
    }

    /**
     * The points of the origin and the destination that have one, in that order.
     */
    final public Projection[] getProjections()
    {
        // Holds zero, one or two points, so the result length ranges from 0 to 2.
        Vector found = new Vector();
        if (primary != null && primary.point != null)
        {
            found.addElement(primary.point);
        }
        if (secondary != null && secondary.point != null)
        {
            found.addElement(secondary.point);
        }
        Projection[] points = new Projection[found.size()];
        found.copyInto(points);
        return points;
    }

    /**
     * Scales a size given for a 176 pixel wide screen to the width of this screen.
     */
    final public int getScaledSize(int value)
    {
        // Multiplying before dividing keeps precision; example: on a 240 pixel screen, 10 becomes
        // 2400/176 = 13 after integer division.
        return value * ScreenFactory.screenWidth / 176;
    }

    /**
     * The finest zoom at which every point fits on the model's view, or null without points.
     */
    final public Zoom createRequest(InputModel model)
    {
        Projection[] points = getProjections();
        if (points.length == 0)
        {
            return null;
        }
        // Starts at the finest level (level count minus one) and steps out while the points don't
        // fit; if even the coarsest level fails, the loop stops there and returns it rather than
        // null.
        Zoom zoom = Zoom.fromLevel(MapController.getLevelCount() - 1);
        while (zoom.zoomOut() != null && !model.fits(points, zoom))
        {
            zoom = zoom.zoomOut();
        }
        return zoom;
    }

    // decodes the image data on first use
    public static Style getDecoded(DateEditor editor)
    {
        // The cached result is kept even if data is replaced later.
        if (editor.decoded == null)
        {
            editor.decoded = StringTable.getInstance().getImageDecoder().decode(
                editor.data, 0, editor.data.length);
        }
        return editor.decoded;
    }

    public static DateEditor create(EditorHost host)
    {
        return new DateEditor(host);
    }

    public static DateEditor createWithDetails(EditorHost host,
        String trafficType, 
        Projection resort, 
        int oldStack,
        int subContentDetail,
        String finalAction,
        String finalTroute,
        String finalUproute,
        String dstRoute,
        String orderoute)
    {
        return new DateEditor(host, trafficType,
            resort, oldStack, subContentDetail,
            finalAction, finalTroute, finalUproute,
            dstRoute, orderoute);
    }

    public static DateEditor fromProto(ProtoWriter entry)
    {
        String entryTitle = entry.getString(1);
        int mode = entry.getInt(2);
        // Field 3 is optional; without it data stays null.
        if (entry.has(3))
        {
            return new DateEditor(entryTitle, mode, entry.getBytes(3));
        }
        return new DateEditor(entryTitle, mode, null);
    }

    private static void initSchema(ProtoWriter root, boolean full, String faIcon,
        String sourceUrl)
    {
        // Header goes in root field 1 with a client node whose field 16 is 2; only when full does
        // the header get child 2 holding the two strings at fields 3 and 4.
        ProtoWriter schema = new ProtoWriter(Table.header);
        root.set(1, schema);
        ProtoWriter jsonNode = new ProtoWriter(Table.client);
        jsonNode.setInt(16, 2);
        schema.set(1, jsonNode);

        if (full)
        {
            ProtoWriter iconNode = schema.newChild(2);
            schema.set(2, iconNode);
            iconNode.set(3, faIcon);
            iconNode.set(4, sourceUrl);
        }
    }

    /**
     * Request with a bare header and no content child; not editable.
     */
    private DateEditor(EditorHost host)
    {
        this.host = host;
        root = new ProtoWriter(Table.request);
        initSchema(root, false, null, null);
        editable = false; 
    }

    private DateEditor(EditorHost host,
        String trafficType, 
        Projection resort, 
        int oldStack,
        int subContentDetail,
        String finalAction,
        String finalTroute,
        String finalUproute,
        String dstRoute,
        String orderoute)
    {
        this.host = host;

        editable = true;

        root = new ProtoWriter(Table.request);
        // dstRoute and orderoute end up in the header's child 2 through initSchema, not in the
        // content message.
        initSchema(root, true, dstRoute, orderoute);
        // The remaining arguments fill fields 3 to 9 of root's child 2, the projection through its
        // encoded form and oldStack through AppConfig.toCode.
        ProtoWriter outer = root.newChild(2);
        root.set(2, outer);

        outer.set(3, trafficType);
        
        outer.set(4, resort.encode());
        outer.setInt(5, subContentDetail);
        outer.set(6, finalAction);
        outer.set(7, finalTroute);
        outer.set(8, finalUproute);
        outer.setInt(9, AppConfig.toCode(oldStack));
    }
    
    final public void run()
    {
        // Image and title are applied only when data exists; state 1 and finish are applied in
        // every case. parent is set only by the (DateEditor, byte[], String) constructor.
        if (data != null)
        {
            Sender.setImage(parent.sender, 
                StringTable.getInstance().getImageDecoder().decode(data, 0, data.length));
            Sender.setTitle(parent.sender, title);
        }
        Sender.setState(parent.sender, 1);
        Sender.finish(parent.sender);
    }

    public DateEditor(DateEditor parent, byte[] data, String title)
    {
        this.parent = parent;
        this.data = data;
        this.title = title;
    }

    private DateEditor(String title, int mode, 
        byte[] data)
    {
        this.title = title;
        this.inputMode = mode;
        this.data = data;
    }

    final public void onText(String text)
    {
        // Clears the previous result and puts the caret at the start so the new text is shown from
        // its beginning; needs the (ItemManager, Item) constructor.
        item.textField.setText(text);
        item.setResult(null);
        item.textField.setCaret(0);
        ItemManager.refresh(manager);
    }

    /**
     * Selection and dismissal are not supported in this role; either call throws.
     */
    final public void onSelect(String label)
    {
        throw new IllegalStateException();
    }

    final public void onDismiss()
    {
        throw new IllegalStateException();
    }

    public DateEditor(ItemManager manager, Item item)
    {
        this.manager = manager;
        this.item = item;
    }

    public DateEditor(Sender sender)
    {
        this.sender = sender;
    }

    public DateEditor(ItemManager manager)
    {
        this.manager = manager;
    }

    public DateEditor(Downloader downloader, byte[] serializedData, 
        long timeout, char marker, Link outer)
    {
        // The outer link is not used.
        this(downloader, serializedData, timeout, marker);
    }

    /**
     * Takes an already built root instead of creating one.
     */
    public DateEditor(Answer origin, Answer destination, ProtoWriter root)
    {
        this(origin, destination);
        this.root = root;
    }

    public DateEditor(Answer first, Answer second)
    {
        this.primary = first;
        this.secondary = second;
    }

    private DateEditor(Downloader downloadApp, byte[] appData, 
        long miDownload, char partialPackageName)
    {
        // The download object is not used, and the timeout is stored in lastShown, the same field
        // commandAction compares against the clock.
        marker = partialPackageName;
        lastShown = miDownload;
        data = appData;
    }
}
