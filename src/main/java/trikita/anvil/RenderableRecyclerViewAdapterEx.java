/*
 * Builds RecyclerView adapters that show grouped data as one flat list, where each group takes a
 * header row followed by its items. Each factory orders the groups, then records the adapter
 * position of every group header in groupIndices. The returned adapter maps a position back to its
 * group through that list and treats it as a header only when it equals that group's recorded
 * position. Header callbacks receive the group index and header position; item callbacks also get
 * the item's index within the group. All positions are fixed when the adapter is built, so later
 * changes to the source lists are not picked up.
 */
package trikita.anvil;

import androidx.Action3;
import androidx.Action4;
import androidx.Func;
import androidx.core.util.Pair;
import androidx.util.IterableUtils;
import androidx.util.ListUtils;
import androidx.util.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.servicestack.func.Function;
import net.servicestack.func.Group;

public final class RenderableRecyclerViewAdapterEx {
    /**
     * Groups keep their given order, and itemFunc supplies the items of group i; the total item
     * count is summed while pairs are built, and getItemCount adds one header per group to that
     * total.
     */
    public static <TGroup,TItem> RenderableRecyclerViewAdapter withGroups(final List<TGroup> groups, final Func<Integer, List<TItem>> itemFunc, final Action3<Integer, Integer, Pair<TGroup, List<TItem>>> groupRender, final Action4<Integer, Integer, Integer, TItem> itemRender) {
        final Value<Integer> count = new Value<>(0);
        final List<Pair<TGroup, List<TItem>>> pairs = IterableUtils.convert(groups, (i, g) -> {
            List<TItem> items = itemFunc.call(i);
            count.setValue(count.getValue() + items.size());
            return Pair.create(g, items);
        });
        // adapter position of each group header
        final List<Integer> groupIndices = new ArrayList<>(groups.size());
        // Each header sits one past the last item of the previous group. Example: group sizes 2, 0
        // and 3 give headers at 0, 3 and 4, items at 1, 2 and 5 to 7, and 8 positions in all.
        for (int i = -1, c = 0, s = groups.size(); c < s; ++c) {
            groupIndices.add(++i);
            i += pairs.get(c).second.size();
        }
        return new RenderableRecyclerViewAdapter() {
            // Distinct view types keep header and item holders in separate recycling pools.
            private final static int VIEW_TYPE_HEADER = 0;
            private final static int VIEW_TYPE_ITEM = 1;

            @Override
            public int getItemCount() {
                return count.getValue() + groups.size();
            }

            // Walks groupIndices to find the last header at or before position and returns its
            // group index. With headers at 0, 3 and 4, position 2 stops at 3 and returns 0,
            // position 3 matches and returns 1, and position 6 runs past the end and returns the
            // last group, 2. Cost is linear in the number of groups.
            public int getItemGroupIndex(int position) {
                int i = -1;
                for (int k : groupIndices) {
                    if (k == position) return i + 1;
                    if (k > position) return i;
                    ++i;
                }
                return i;
            }

            @Override
            public int getItemViewType(int position) {
                int i = getItemGroupIndex(position);
                // A position is a header exactly when it equals the recorded header position of
                // the group found for it.
                return groupIndices.get(i) == position ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
            }

            @Override
            public void view(final MountHolder holder, int position) {
                // Reads the holder's current adapter position, the same value the mount passes in
                // as position.
                int i = holder.getAdapterPosition();
                int c = getItemGroupIndex(i);
                int k = groupIndices.get(c);
                int j = i == k ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
                Pair<TGroup, List<TItem>> pair = pairs.get(c);
                switch (j) {
                    case VIEW_TYPE_HEADER: {
                        // Exceptions from the header callback are printed and not rethrown, so
                        // they never leave view.
                        try {
                            groupRender.call(c, k, pair);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case VIEW_TYPE_ITEM: {
                        // Index within the group: with the header at 4, position 6 gives 6 - 4 - 1
                        // = 1, the group's second item.
                        int childIndex = i - k - 1;
                        TItem item = pair.second.get(childIndex);
                        try {
                            itemRender.call(c, k, childIndex, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Groups items by the key from keyFunc and orders the groups by sorting their keys with
     * comparator. Each group's item order is whatever IterableUtils.group puts in its list.
     * Because getItemCount adds items.size() to the number of groups, the group lists together
     * must hold each item exactly once for positions to line up.
     */
    public static <T,TKey> RenderableRecyclerViewAdapter withItems(final List<T> items, final Func<T, TKey> keyFunc, final Comparator<TKey> comparator, final Action3<Integer, Integer, Pair<TKey, List<T>>> groupRender, final Action4<Integer, Integer, Integer, T> itemRender) {
        Map<TKey, List<T>> groups = IterableUtils.group(items, keyFunc);
        final List<TKey> keys = new ArrayList<>(groups.keySet());
        Collections.sort(keys, comparator);
        // adapter position of each group header
        final List<Integer> groupIndices = new ArrayList<>(groups.size());
        // Same header layout as in withGroups, with sizes taken from each key's list in sorted key
        // order.
        for (int i = -1, c = 0, s = groups.size(); c < s; ++c) {
            groupIndices.add(++i);
            i += groups.get(keys.get(c)).size();
        }
        return new RenderableRecyclerViewAdapter() {
            private final static int VIEW_TYPE_HEADER = 0;
            private final static int VIEW_TYPE_ITEM = 1;

            @Override
            public int getItemCount() {
                // One row per item plus one header per group.
                return items.size() + groups.size();
            }

            public int getItemGroupIndex(int position) {
                int i = -1;
                for (int k : groupIndices) {
                    if (k == position) return i + 1;
                    if (k > position) return i;
                    ++i;
                }
                return i;
            }

            @Override
            public int getItemViewType(int position) {
                int i = getItemGroupIndex(position);
                return groupIndices.get(i) == position ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
            }

            @Override
            public void view(final MountHolder h, int position) {
                int i = h.getAdapterPosition();
                int c = getItemGroupIndex(i);
                int k = groupIndices.get(c);
                int j = i == k ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
                TKey key = keys.get(c);
                List<T> items = groups.get(key);
                switch (j) {
                    case VIEW_TYPE_HEADER: {
                        try {
                            groupRender.call(c, k, Pair.create(key, items));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case VIEW_TYPE_ITEM: {
                        int childIndex = i - k - 1;
                        T item = items.get(childIndex);
                        try {
                            itemRender.call(c, k, childIndex, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Same layout built from the ServiceStack groupBy results, with the Group objects themselves
     * sorted by comparator and passed whole to the header callback; item rows read from each
     * group's items list.
     */
    public static <T,TKey> RenderableRecyclerViewAdapter withItems(final List<T> items, final Function<T,TKey> grouper, final Comparator<Group<TKey,T>> comparator, final Action3<Integer, Integer, Group<TKey, T>> groupRender, final Action4<Integer, Integer, Integer, T> itemRender) {
        final List<Group<TKey, T>> groups = ListUtils.sort(net.servicestack.func.Func.groupBy(items, grouper), comparator);
        // adapter position of each group header
        final List<Integer> groupIndices = new ArrayList<>(groups.size());
        // Header positions as in withGroups, using each sorted group's item count.
        for (int i = -1, c = 0, s = groups.size(); c < s; ++c) {
            groupIndices.add(++i);
            i += groups.get(c).items.size();
        }
        return new RenderableRecyclerViewAdapter() {
            private final static int VIEW_TYPE_HEADER = 0;
            private final static int VIEW_TYPE_ITEM = 1;

            @Override
            public int getItemCount() {
                return items.size() + groups.size();
            }

            public int getItemGroupIndex(int position) {
                int i = -1;
                for (int k : groupIndices) {
                    if (k == position) return i + 1;
                    if (k > position) return i;
                    ++i;
                }
                return i;
            }

            @Override
            public int getItemViewType(int position) {
                int i = getItemGroupIndex(position);
                return groupIndices.get(i) == position ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
            }

            @Override
            public void view(final MountHolder vh, int position) {
                int i = vh.getAdapterPosition();
                int c = getItemGroupIndex(i);
                int k = groupIndices.get(c);
                int j = i == k ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
                Group<TKey, T> group = groups.get(c);
                switch (j) {
                    case VIEW_TYPE_HEADER: {
                        try {
                            groupRender.call(c, k, group);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case VIEW_TYPE_ITEM: {
                        // Counts from 0 just after the header, as in withGroups.
                        int childIndex = i - k - 1;
                        T item = group.items.get(childIndex);
                        try {
                            itemRender.call(c, k, childIndex, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        };
    }
}
