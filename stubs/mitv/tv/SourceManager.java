package mitv.tv;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TV platform's input source service, which only the TV's firmware has. It keeps
 * the source status listeners registered with it; connectSource is the firmware's report that an
 * input source was plugged in, told to every source change listener.
 */
public class SourceManager {

    private static final SourceManager INSTANCE = new SourceManager();

    private final List<CommonSourceChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<OnSourceChangeListener> mChangeListeners = new CopyOnWriteArrayList<>();

    public static SourceManager getInstance() {
        return INSTANCE;
    }

    public void addSourceStatusListener(CommonSourceChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeSourceStatusListener(CommonSourceChangeListener listener) {
        mListeners.remove(listener);
    }

    public void addSourceChangeListener(OnSourceChangeListener listener) {
        mChangeListeners.add(listener);
    }

    public void removeSourceChangeListener(OnSourceChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    public void connectSource(int source) {
        for (OnSourceChangeListener listener : mChangeListeners) {
            listener.onSourceConnected(source);
        }
    }

    public interface CommonSourceChangeListener {
        boolean onFirstFrameStable(int srcId, boolean run);
    }

    public interface OnSourceChangeListener {
        boolean onSourceConnected(int source);

        boolean onSourceRemoved(int source);

        boolean onCurrentSourceChanged(int source);

        boolean onSourceSignalStable(int source, boolean stable);

        boolean onFirstFrameStable(int source, boolean stable);
    }
}
