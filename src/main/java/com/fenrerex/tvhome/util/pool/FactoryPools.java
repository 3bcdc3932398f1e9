package com.fenrerex.tvhome.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Public APIs providing various types of {@link androidx.core.util.Pools.Pool}s that synchronize on an
 * internal lock so they can be used on multiple threads.
 */
public final class FactoryPools {
    private static final String TAG = "FactoryPools";

    private static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    /**
     * Returns a synchronized pool of the given size whose new instances are created by the given
     * {@link Factory}.
     *
     * @see androidx.core.util.Pools.SynchronizedPool
     * @see Poolable
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(
            int size, @NonNull Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * Returns a pool that is capable of static storing pooled {@link List}s.
     *
     * @param <T>   The type of object that the {@link List} contains.
     * @see #createSizedListPool(int)
     * @see androidx.core.util.Pools.SynchronizedPool
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        return createSizedListPool(20);
    }

    /**
     * Returns a pool that is capable of static storing pooled {@link List}s.
     *
     * <p>Lists that are released to this pool are cleared with {@link List#clear} before they are
     * reused.
     *
     * @param <T>          The type of object that the {@link List} contains.
     * @param maxPoolSize The size of the pool. If the pool size is reached, future objects will not
     *                    be added to the pool (best effort) and will instead be eligible for garbage collection.
     * @see #createListPool()
     * @see androidx.core.util.Pools.SynchronizedPool
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createSizedListPool(int maxPoolSize) {
        return createPool(
                new Pools.SynchronizedPool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPooledPool<>(pool, factory, resetter);
    }

    /**
     * Creates an empty {@link Resetter} that does nothing.
     */
    @NonNull
    private static <T> Resetter<T> emptyResetter() {
        @SuppressWarnings("unchecked") Resetter<T> result = (Resetter<T>) EMPTY_RESETTER;
        return result;
    }

    /**
     * Interface for a class that can return instances of type T.
     *
     * @param <T> The type of object to be returned.
     */
    public interface Factory<T> {
        /**
         * Returns a new instance of the given type.
         */
        T create();
    }

    /**
     * Interface for a class that can reset instances of type T.
     *
     * @param <T> The type of object that can be reset.
     */
    public interface Resetter<T> {
        /**
         * Resets the instance and clears any internal state.
         */
        void reset(@NonNull T object);
    }

    /**
     * An interface that gives clients the ability to check the internal state of an object to
     * determine if the object has already been released or otherwise returned to a pool.
     */
    public interface Poolable {
        /**
         * Returns the {@link StateVerifier} associated with this object.
         */
        @NonNull
        StateVerifier getStateVerifier();
    }

    /**
     * A wrapper for a delegate pool that creates the objects to be pooled using a
     * {@link Factory} and calls a {@link Resetter} that can be used to clean up internal
     * state when the object is returned to the pool.
     *
     * @param <T> Type of the pooled object.
     */
    private static final class FactoryPooledPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPooledPool(
                @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false /*isRelease*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /*isRelease*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
