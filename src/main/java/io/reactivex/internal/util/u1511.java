/*
 * A hash set of non-null objects kept in one power-of-two array with linear probing. add and
 * remove hash a key with mix, mask it to a home slot and walk forward until they find the key or
 * an empty slot. add doubles the table through rehash once size reaches maxSize. remove closes the
 * gap through removeEntry so later probes never stop early at a false hole. keys() exposes the
 * live array.
 */
package io.reactivex.internal.util;

public final class u1511<T> {

    T[] keys;
    final float loadFactor;
    int mask;
    int size;
    int maxSize;

    /**
     * Spreads the hash by multiplying and folding the high 16 bits into the low ones, since only
     * the low bits survive the mask.
     */
    static int mix(int i) {
        int h = i * -1640531527;
        return h ^ (h >>> 16);
    }

    public u1511() {
        this(16, 0.75f);
    }

    public u1511(int expected, float loadFactor) {
        this.loadFactor = loadFactor;
        int tableSize = ue81.roundToPowerOfTwo(expected);
        this.mask = tableSize - 1;
        // With the defaults, 16 slots and 0.75 give mask 15 and a threshold of 12 entries.
        this.maxSize = (int) (((float) tableSize) * loadFactor);
        this.keys = (T[]) new Object[tableSize];
    }

    public boolean remove(T key) {
        T[] keys = this.keys;
        int mask = this.mask;
        // A null key throws NullPointerException here, as it also does in add.
        int index = mix(key.hashCode()) & mask;
        T curr = keys[index];
        if (curr == null) {
            return false;
        }
        if (curr.equals(key)) {
            return removeEntry(index, keys, mask);
        }
        do {
            index = (index + 1) & mask;
            curr = keys[index];
            if (curr == null) {
                return false;
            }
        } while (!curr.equals(key));
        return removeEntry(index, keys, mask);
    }

    boolean removeEntry(int index, T[] keys, int mask) {
        // Size drops first. The loop then shifts later entries of the same probe run back into the
        // freed slot until it reaches an empty slot, which becomes the new hole.
        this.size--;
        while (true) {
            int next = index + 1;
            while (true) {
                next &= mask;
                T curr = keys[next];
                if (curr == null) {
                    keys[index] = null;
                    return true;
                }
                // Example with mask 15 after freeing slot 3: an entry at 5 whose home is 4 stays,
                // because a probe from 4 never passes 3; an entry whose home is 2 moves into 3.
                int slot = mix(curr.hashCode()) & mask;
                // move the entry back only if its home slot does not lie cyclically between the freed slot and its position
                if (index <= next ? index >= slot || slot > next : index >= slot && slot > next) {
                    keys[index] = curr;
                    index = next;
                    break;
                }
                next++;
            }
        }
    }

    public Object[] keys() {
        // Returns the backing array itself, null gaps included, so callers must skip nulls and
        // must not write to it.
        return this.keys;
    }

    public boolean add(T key) {
        T[] keys = this.keys;
        int mask = this.mask;
        int index = mix(key.hashCode()) & mask;
        T curr = keys[index];
        if (curr != null) {
            if (curr.equals(key)) {
                // A duplicate returns false and leaves the set unchanged.
                return false;
            }
            while (true) {
                index = (index + 1) & mask;
                curr = keys[index];
                if (curr == null) {
                    break;
                } else if (curr.equals(key)) {
                    return false;
                }
            }
        }
        keys[index] = key;
        int newSize = this.size + 1;
        this.size = newSize;
        // With the defaults, the 12th distinct add triggers a resize to 32 slots.
        if (newSize >= this.maxSize) {
            rehash();
        }
        return true;
    }

    void rehash() {
        T[] oldKeys = this.keys;
        int len = oldKeys.length;
        // Doubles the capacity; entries are reinserted by hash, not copied by position.
        int newLen = len << 1;
        int newMask = newLen - 1;
        Object[] newKeys = new Object[newLen];
        int remaining = this.size;
        // Counts down the stored entries so the backward scan of the old array stops as soon as
        // the last one has moved.
        while (true) {
            int current = remaining;
            remaining = current - 1;
            if (current == 0) {
                this.mask = newMask;
                this.maxSize = (int) (((float) newLen) * this.loadFactor);
                this.keys = (T[]) newKeys;
                return;
            }
            do {
                len--;
            } while (oldKeys[len] == null);
            int newSlot = mix(oldKeys[len].hashCode()) & newMask;
            // The new table has no removals or duplicates, so probing to the first empty slot
            // suffices and no equality check is needed.
            if (newKeys[newSlot] != null) {
                do {
                    newSlot = (newSlot + 1) & newMask;
                } while (newKeys[newSlot] != null);
            }
            newKeys[newSlot] = oldKeys[len];
        }
    }
}
