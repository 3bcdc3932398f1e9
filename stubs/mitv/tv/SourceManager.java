package mitv.tv;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TV platform's input source service, which only the TV's firmware has. It keeps
 * the source status listeners registered with it.
 */
public class SourceManager {

    private final List<CommonSourceChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public void removeSourceStatusListener(CommonSourceChangeListener listener) {
        mListeners.remove(listener);
    }

    public interface CommonSourceChangeListener {
        boolean onFirstFrameStable(int srcId, boolean run);
    }
}
