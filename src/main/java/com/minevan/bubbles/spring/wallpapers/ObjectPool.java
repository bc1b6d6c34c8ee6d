/*
 * A pool of reusable elements keyed by an int position, with subclasses supplying array creation,
 * element creation and release. Small sizes use direct mode, where slot i belongs to position i
 * and is filled lazily. Larger sizes use ring mode, where a position maps to position % length and
 * a positions array records which position currently owns each slot. Callers set the logical size
 * through ensureCapacity; get() passes the stored size back in, so it never grows the array
 * itself.
 */
package com.minevan.bubbles.spring.wallpapers;

public abstract class ObjectPool<E> {

	/**
	 * When null, the pool is in direct mode. Otherwise each entry holds the position owning that
	 * slot, or -1 when the slot is free.
	 */
	private int[] positions;
	private E[] elements;
	private int size;
	/** Slots added each time the array grows, and the least a ring holds. */
	private int growStep = 8;
	/** Sizes up to this are held directly, one slot per position. */
	private int limit = 64;

	protected abstract E[] newArray(int size);

	protected abstract E create();

	protected abstract void release(E element);

	public final E get(int position) {
		// Passing the current length as the capacity means no growth happens here; on the first
		// call this allocates the array with growStep slots and the stored size.
		ensureCapacity(elements != null ? elements.length : growStep, size);
		if (elements != null) {
			if (elements.length >= size) {
				if (elements[position] == null) {
					elements[position] = create();
				}
				return elements[position];
			}
			else {
				// In ring mode, length 8 and position 13 map to slot 5. A slot owned by a
				// different position has its element released and is then handed to the new
				// position as the same object.
				int elementIndex = position % elements.length;
				if (elements[elementIndex] != null) {
					if (positions != null
							&& positions[elementIndex] == position) {
						// element already belongs to this position, keep it
					}
					else {
						release(elements[elementIndex]);
					}
				}
				else {
					elements[elementIndex] = create();
				}

				if (positions != null) {
					positions[elementIndex] = position;
				}
				return elements[elementIndex];
			}
		}
		return null;
	}

	public final void ensureCapacity(int capacity, int size) {
		if (elements != null && capacity > elements.length) {
			// Rounds up to the next multiple of growStep strictly above capacity: with a step of
			// 8, capacity 20 gives 24 and capacity 16 also gives 24.
			int newCapacity = growStep * ((capacity / growStep) + 1);
			if (positions != null) {
				// using flexible keys (position);
				if (elements == null || elements.length < positions.length) {
					throw new IllegalStateException(
							"positions.length > elements.length");
				}

				E[] newElements = newArray(newCapacity);
				int[] newPositions = new int[newCapacity];
				java.util.Arrays.fill(newPositions, -1);
				int length = positions.length;
				for (int i = 0; i < length; i++) {
					int position = positions[i];
					if (position != -1) {
						// Each owned element is rehashed by its position into the larger array.
						// Slots with no owner but still holding an element are released and not
						// carried over.
						int newIndex = position % newCapacity;
						newElements[newIndex] = elements[i];
						newPositions[newIndex] = position;
					}
					else if (elements[i] != null) {
						release(elements[i]);
					}
				}
				elements = newElements;
				positions = newPositions;
			}
			else {
				// using fixed keys (position).
				if (elements != null) {
					E[] newElements = newArray(newCapacity);
					// Direct mode keeps every index unchanged, so a plain copy into the larger
					// array is enough.
					System.arraycopy(elements, 0, newElements, 0,
							elements.length);
					elements = newElements;
				}
			}
		}

		if (elements == null) {
			// The first allocation picks the mode. With capacity 8, size 40 stays within max(8,
			// 64) and gets a direct array of 40; size 100 goes past it and gets a ring of 8 slots
			// with every position marked free.
			if (size <= Math.max(capacity, limit)) {
				elements = newArray(Math.max(size, capacity));
				positions = null;
			}
			else {
				int newCapacity = Math.max(capacity, growStep);
				elements = newArray(newCapacity);
				positions = new int[newCapacity];
				java.util.Arrays.fill(positions, -1);
			}
		}

		this.size = size;
	}
}
