/*
 * Serves several callback roles, with each constructor filling only the fields its role uses, so a
 * method works only on an instance built for it. readFrom parses an action message and either
 * posts a follow-up ActionTask through the canvas or shows a message screen, and that posted
 * task's run shows the home, search or menu view. Other methods forward a command to the handler,
 * report a provider going out of service to the tracker, or submit converted data to the prompt.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public final class ActionTask implements PersistableState, Runnable, CommandListener, LocationListener
{
    private boolean active;
    private ActionListener handler;
    private ProtoWriter actionSource;
    private ActionTarget callback;
    private Callback canvas;
    private LocationTracker tracker;
    private InputPrompt prompt;

    public final boolean isDirty()
    {
        return false;
    }

    public final int getVersion()
    {
        return 52;
    }

    /**
     * Reports the active flag passed to the three-argument constructor; it is false for every
     * other constructor.
     */
    public final boolean isEmpty()
    {
        return this.active;
    }

    public final boolean isLoaded()
    {
        return false;
    }

    private ActionTask(final LocationTracker tracker)
    {
        super();
        this.tracker = tracker;
    }

    /**
     * The tag is not kept.
     */
    public ActionTask(final LocationTracker tracker, final AccessTag tag)
    {
        this(tracker);
    }

    public ActionTask(final ActionListener handler)
    {
        super();
        this.handler = handler;
    }

    public ActionTask(final InputPrompt prompt)
    {
        super();
        this.prompt = prompt;
    }

    public ActionTask(final ActionTarget callback, final Callback canvas, final boolean active)
    {
        super();
        this.callback = callback;
        this.canvas = canvas;
        this.active = active;
    }

    public ActionTask(final ProtoWriter actionSource, final ActionTarget callback)
    {
        super();
        this.actionSource = actionSource;
        this.callback = callback;
    }

    /**
     * Field 1 gives the action and field 1 of message 2 gives the code, each -1 when absent.
     * Action 0 schedules a task; any other value, including a missing one, shows a message screen
     * for the code. Both paths report success.
     */
    public final boolean readFrom(final DataInput dataInput)
    {
        final ProtoWriter message = ProtoWriter.parse(Table.ACTION, dataInput);
        final int action = ProtoWriter.getInt(message, 1, -1);
        final int code = ProtoWriter.getInt(message.getMessage(2), 1, -1);
        switch (action)
        {
            case 0:
            {
                schedule(message, this.canvas, this.callback);
                return true;
            }

            default:
            {
                MessageScreen.show(code, this.canvas);
                return true;
            }
        }
    }

    public static void schedule(final ProtoWriter protoWriter, final Callback callback, final ActionTarget target)
    {
        // The new task's action message is field 1 of message 3; the task is posted to the
        // callback, and its run method switches on field 1 of that message.
        final ProtoWriter action = protoWriter.getMessage(3).getMessage(1);
        callback.post(new ActionTask(action, target));
    }

    /**
     * Writes nothing; isDirty always returns false.
     */
    public final void writeTo(final DataOutput dataOutput)
    {
    }

    public final void providerStateChanged(final LocationProvider locationProvider, final int newState)
    {
        // Temporary unavailability is ignored.
        if (newState == LocationProvider.OUT_OF_SERVICE)
        {
            LocationTracker.onProviderUnavailable(this.tracker);
        }
    }

    public final void saveData(final ProtoWriter data)
    {
        InputPrompt.submit(this.prompt, ProtoConverter.convert(data));
    }

    public final void commandAction(final Command command, final Displayable displayable)
    {
        // Commands that map to no action are ignored.
        if (Callback.getAction(command) != null)
        {
            this.handler.onCommand(Callback.getAction(command), displayable);
        }
    }

    public final void locationUpdated(final LocationProvider locationProvider, final Location location)
    {
    }

    public final void run()
    {
        // Action 0 shows home, 1 opens search with null arguments and 2 shows the menu; any other
        // value, including -1 for a missing field, does nothing.
        switch (ProtoWriter.getInt(this.actionSource, 1, -1))
        {
            case 0:
            {
                this.callback.showHome(false);
                return;
            }

            case 1:
            {
                this.callback.showSearch(null, null, false);
                break;
            }

            case 2:
            {
                this.callback.showMenu(false);
                return;
            }
        }
    }
}
