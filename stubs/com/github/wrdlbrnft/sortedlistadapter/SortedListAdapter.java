package com.github.wrdlbrnft.sortedlistadapter;

/*
 * Stand-in for the sorted-list-adapter library (com.github.wrdlbrnft:sorted-list-adapter), which
 * is not served here. It has only the members this project calls, written from its callers.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * RecyclerView adapter over a {@link SortedList} ordered by the given comparator. Changes go
 * through {@link #edit()}; {@link Editor#commit()} applies them as one batch, posted to the main thread,
 * between {@link Callback#onEditStarted()} and {@link Callback#onEditFinished()}.
 */
public abstract class SortedListAdapter<T extends SortedListAdapter.ViewModel>
        extends RecyclerView.Adapter<SortedListAdapter.ViewHolder<? extends T>> {

    /** A list item. Identity and content checks drive the change animations of the list. */
    public interface ViewModel {
        <T> boolean isSameModelAs(T t);

        <T> boolean isContentTheSameAs(T t);
    }

    /** Told before and after each committed edit. */
    public interface Callback {
        void onEditStarted();

        void onEditFinished();
    }

    /** Collects changes; nothing reaches the list until {@link #commit()}. */
    public interface Editor<T extends ViewModel> {
        Editor<T> add(T item);

        Editor<T> add(Collection<T> items);

        Editor<T> remove(T item);

        /** Replaces the whole content with the given items. */
        Editor<T> replaceAll(Collection<T> items);

        void commit();
    }

    public abstract static class ViewHolder<T extends ViewModel> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        final void bind(T item) {
            performBind(item);
        }

        protected abstract void performBind(T item);

        /** Called when the row's view is detached from the window. */
        protected void onDetach() {
        }
    }

    /**
     * Builds a comparator from one comparator per model class. Items of the same registered class
     * are compared with that class's comparator; items of different classes are ordered by the
     * order in which their classes were registered. Items of no registered class come last.
     */
    public static class ComparatorBuilder<T extends ViewModel> {

        private final List<Class<? extends T>> classes = new ArrayList<>();
        private final List<Comparator<?>> comparators = new ArrayList<>();

        public <M extends T> ComparatorBuilder<T> setOrderForModel(Class<M> modelClass, Comparator<M> comparator) {
            classes.add(modelClass);
            comparators.add(comparator);
            return this;
        }

        public Comparator<T> build() {
            final List<Class<? extends T>> classes = new ArrayList<>(this.classes);
            final List<Comparator<?>> comparators = new ArrayList<>(this.comparators);
            return new Comparator<T>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(T left, T right) {
                    int leftRank = rankOf(classes, left);
                    int rightRank = rankOf(classes, right);
                    if (leftRank != rightRank) {
                        return Integer.compare(leftRank, rightRank);
                    }
                    if (leftRank == Integer.MAX_VALUE) {
                        return 0;
                    }
                    return ((Comparator<T>) comparators.get(leftRank)).compare(left, right);
                }
            };
        }

        private static int rankOf(List<? extends Class<?>> classes, Object item) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isInstance(item)) {
                    return i;
                }
            }
            return Integer.MAX_VALUE;
        }
    }

    private final LayoutInflater inflater;
    private final SortedList<T> sortedList;
    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SortedListAdapter(Context context, Class<T> itemClass, final Comparator<T> comparator) {
        inflater = LayoutInflater.from(context);
        sortedList = new SortedList<>(itemClass, new SortedListAdapterCallback<T>(this) {
            @Override
            public int compare(T o1, T o2) {
                return comparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                return oldItem.isContentTheSameAs(newItem);
            }

            @Override
            public boolean areItemsTheSame(T item1, T item2) {
                return item1.isSameModelAs(item2);
            }
        });
    }

    protected abstract ViewHolder<? extends T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @NonNull
    @Override
    public final ViewHolder<? extends T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(inflater, parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(@NonNull ViewHolder<? extends T> holder, int position) {
        ((ViewHolder<T>) holder).bind(getItem(position));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder<? extends T> holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetach();
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    public T getItem(int position) {
        return sortedList.get(position);
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public Editor<T> edit() {
        return new PendingEdit();
    }

    private interface Operation<T> {
        void apply(List<T> items);
    }

    /**
     * Runs the operations on a copy of the current items, then hands the result to
     * {@link SortedList#replaceAll(Collection)}, which sorts it and notifies the adapter of the
     * inserts, removals, moves and changes against the old content.
     */
    private void apply(List<Operation<T>> operations) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onEditStarted();
        }

        List<T> items = new ArrayList<>(sortedList.size());
        for (int i = 0; i < sortedList.size(); i++) {
            items.add(sortedList.get(i));
        }
        for (Operation<T> operation : operations) {
            operation.apply(items);
        }
        sortedList.replaceAll(items);

        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onEditFinished();
        }
    }

    private static <T extends ViewModel> void removeSame(List<T> items, T item) {
        for (Iterator<T> iterator = items.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isSameModelAs(item)) {
                iterator.remove();
            }
        }
    }

    private class PendingEdit implements Editor<T> {

        private final List<Operation<T>> operations = new ArrayList<>();

        @Override
        public Editor<T> add(final T item) {
            // An item the same as one already listed takes its place.
            operations.add(items -> {
                removeSame(items, item);
                items.add(item);
            });
            return this;
        }

        @Override
        public Editor<T> add(Collection<T> items) {
            for (T item : new ArrayList<>(items)) {
                add(item);
            }
            return this;
        }

        @Override
        public Editor<T> remove(final T item) {
            operations.add(items -> removeSame(items, item));
            return this;
        }

        @Override
        public Editor<T> replaceAll(Collection<T> items) {
            final List<T> replacement = new ArrayList<>(items);
            operations.add(current -> {
                current.clear();
                current.addAll(replacement);
            });
            return this;
        }

        @Override
        public void commit() {
            final List<Operation<T>> batch = new ArrayList<>(operations);
            operations.clear();
            // as the library's, the batch is applied later, on the main thread: a callback that
            // the caller adds right after the commit is told of it
            mainHandler.post(() -> apply(batch));
        }
    }
}
