package com.fenrerex.tvhome.util.pool;

import androidx.annotation.NonNull;

/**
 * A debug object that exposes methods to verify and record the correctness of the internal state of
 * an object.
 */
public abstract class StateVerifier {
    @NonNull
    public static StateVerifier newInstance() {
        return new DefaultStateVerifier();
    }

    private StateVerifier() {
    }

    /**
     * Throws if the object has been marked as released.
     */
    public abstract void throwIfReleased();

    /**
     * Records the release state of the object.
     */
    abstract void setReleased(boolean released);

    private static class DefaultStateVerifier extends StateVerifier {
        private volatile boolean released;

        DefaultStateVerifier() {
            super();
        }

        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean isRecycled) {
            this.released = isRecycled;
        }
    }
}
