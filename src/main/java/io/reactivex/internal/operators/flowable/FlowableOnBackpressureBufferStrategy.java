/*
 * An operator that buffers items between an upstream that it always asks for unlimited items and a
 * downstream that requests at its own pace. Each item goes into a deque bounded by bufferSize,
 * guarded by synchronizing on the deque. When the deque is full, the configured strategy drops a
 * buffered item or raises an error. drain uses this object's atomic integer as a work counter so
 * that only one thread at a time emits buffered items. It sends no more items than the requested
 * count allows and signals completion or an error once the upstream is done.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Action;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableOnBackpressureBufferStrategy<T> extends AbstractFlowableWithUpstream<T, T> {

    /**
     * Capacity of the deque; onNext checks it with equality against the deque's size.
     */
    final long bufferSize;

    /**
     * Optional callback run after an item is dropped. If it throws, the stream is cancelled and
     * fails.
     */
    final Action onOverflow;

    final BackpressureOverflowStrategy strategy;

    public FlowableOnBackpressureBufferStrategy(Flowable<T> source, long bufferSize,
            Action onOverflow, BackpressureOverflowStrategy strategy) {
        super(source);
        this.bufferSize = bufferSize;
        this.onOverflow = onOverflow;
        this.strategy = strategy;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(new BufferSubscriber<T>(subscriber, onOverflow, strategy, bufferSize));
    }

    /**
     * The inherited integer counts pending drain calls, and only the call that raises it from zero
     * runs the emission loop.
     */
    static final class BufferSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = 3240706908776709697L;

        final Deque<T> deque;

        final Subscriber<? super T> downstream;

        final Action onOverflow;

        final BackpressureOverflowStrategy strategy;

        final long bufferSize;

        final AtomicLong requested;

        Subscription upstream;

        volatile boolean cancelled;

        volatile boolean done;
        /**
         * error is written before the volatile done, so a drain that reads done as true also sees
         * the error.
         */
        Throwable error;

        BufferSubscriber(Subscriber<? super T> actual, Action onOverflow, BackpressureOverflowStrategy strategy, long bufferSize) {
            this.downstream = actual;
            this.onOverflow = onOverflow;
            this.strategy = strategy;
            this.bufferSize = bufferSize;
            this.requested = new AtomicLong();
            this.deque = new ArrayDeque<T>();
        }

        void clearQueue(Deque<T> dt) {
            // Locks the deque because onNext can offer to it from another thread.
            synchronized (dt) {
                dt.clear();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            upstream.cancel();
            // If no drain is running, the buffer is cleared here. Otherwise the running drain sees
            // cancelled and clears it. Either way the counter stays above zero, so later drain
            // calls return at once.
            if (getAndIncrement() == 0) {
                clearQueue(deque);
            }
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A second terminal signal goes to the global RxJavaPlugins handler instead of
                // downstream.
                RxJavaPlugins.onError(t);
                return;
            }
            error = t;
            done = true;
            drain();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            boolean callError = false;
            boolean isOverflow = false;

            Deque<T> dt = deque;

            synchronized (dt) {
                // Example with bufferSize 2 and deque [a, b] when c arrives: DROP_LATEST yields
                // [a, c], DROP_OLDEST yields [b, c], and any other strategy fails with
                // MissingBackpressureException.
                if (dt.size() == bufferSize) {
                    switch (strategy) {
                    case DROP_LATEST:
                        dt.pollLast();
                        dt.offer(t);
                        isOverflow = true;
                        break;
                    case DROP_OLDEST:
                        dt.poll();
                        dt.offer(t);
                        isOverflow = true;
                        break;
                    default:
                        callError = true;
                    }
                } else {
                    dt.offer(t);
                }
            }

            if (isOverflow) {
                if (onOverflow != null) {
                    try {
                        onOverflow.run();
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        // The upstream is cancelled before onError so that no more items arrive
                        // for a stream that is already failing.
                        upstream.cancel();
                        onError(ex);
                    }
                }
            } else if (callError) {
                upstream.cancel();
                onError(new MissingBackpressureException());
            } else {
                drain();
            }

        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                // downstream.onSubscribe is called before the unbounded upstream request, so the
                // downstream can register its demand first.
                downstream.onSubscribe(this);
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // validate rejects counts of zero or less, and add caps the total at
                // Long.MAX_VALUE.
                BackpressureHelper.add(requested, n);
                drain();
            }
        }

        void drain() {
            // Callers that find work already in progress only raise the counter, and the running
            // loop picks up their work.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            Deque<T> dt = deque;
            Subscriber<? super T> a = downstream;

            for (;;) {

                long r = requested.get();
                long e = 0L;

                while (e != r) {
                    if (cancelled) {
                        clearQueue(dt);
                        return;
                    }

                    // done is read before polling. If it was already true and the poll comes back
                    // empty, no further item can arrive, so completing is correct.
                    boolean d = done;
                    T v;
                    synchronized (dt) {
                        v = dt.poll();
                    }

                    boolean empty = v == null;

                    if (d) {
                        Throwable ex = error;
                        // An error is sent at once and discards any items still buffered.
                        if (ex != null) {
                            clearQueue(dt);
                            a.onError(ex);
                            return;
                        } else
                        if (empty) {
                            a.onComplete();
                            return;
                        }
                    }

                    if (empty) {
                        break;
                    }

                    a.onNext(v);

                    e++;
                }

                // With the demand used up, terminal state is still checked so that completion on
                // an empty buffer is not held back until another request arrives.
                if (e == r) {
                    if (cancelled) {
                        clearQueue(dt);
                        return;
                    }

                    boolean d = done;
                    boolean empty;
                    synchronized (dt) {
                        empty = dt.isEmpty();
                    }
                    if (d) {
                        Throwable ex = error;
                        if (ex != null) {
                            clearQueue(dt);
                            a.onError(ex);
                            return;
                        } else
                        if (empty) {
                            a.onComplete();
                            return;
                        }
                    }
                }

                if (e != 0L) {
                    // Subtracts the items emitted from the outstanding demand, unless the demand
                    // is unbounded.
                    BackpressureHelper.produced(requested, e);
                }

                // Subtracts the work handled in this pass. For example, with two calls missed, 3 -
                // 1 = 2 makes the loop run again, and 2 - 2 = 0 then ends it.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }
}
