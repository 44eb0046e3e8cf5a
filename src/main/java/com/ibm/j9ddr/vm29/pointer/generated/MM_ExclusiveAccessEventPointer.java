/*
 * Wraps a raw target address as a typed handle on an MM_ExclusiveAccessEvent struct and exposes
 * its one field, currentThread. The arithmetic and cast overloads all end in cast(long), so a
 * result of zero becomes the shared NULL instance. The reader fetches the stored pointer and
 * returns it as an OMR_VMThreadPointer, while the EA method only computes where the field lives.
 */
package com.ibm.j9ddr.vm29.pointer.generated;

import com.ibm.j9ddr.CorruptDataException;
import com.ibm.j9ddr.GeneratedFieldAccessor;
import com.ibm.j9ddr.GeneratedPointerClass;
import com.ibm.j9ddr.NullPointerDereference;
import com.ibm.j9ddr.vm29.pointer.AbstractPointer;
import com.ibm.j9ddr.vm29.pointer.PointerPointer;
import com.ibm.j9ddr.vm29.pointer.StructurePointer;
import com.ibm.j9ddr.vm29.structure.MM_ExclusiveAccessEvent;
import com.ibm.j9ddr.vm29.types.Scalar;
import com.ibm.j9ddr.vm29.types.UDATA;

/**
 * Pointer class for MM_ExclusiveAccessEvent
 *
 */
@GeneratedPointerClass(structureClass=MM_ExclusiveAccessEvent.class)
public class MM_ExclusiveAccessEventPointer extends StructurePointer {
	
	/**
	 * Shared instance for address 0; cast(long) returns it, so a pointer produced by cast can be
	 * compared against NULL by identity.
	 */
	public static final MM_ExclusiveAccessEventPointer NULL = new MM_ExclusiveAccessEventPointer(0);

	protected MM_ExclusiveAccessEventPointer(long address) {
		super(address);
	}
	public static MM_ExclusiveAccessEventPointer cast(AbstractPointer structure) {
		return cast(structure.getAddress());
	}
	public static MM_ExclusiveAccessEventPointer cast(UDATA udata) {
		return cast(udata.longValue());
	}
	/**
	 * Only zero is special-cased; any other value, including a misaligned or tagged one, is
	 * wrapped without validation.
	 */
	public static MM_ExclusiveAccessEventPointer cast(long address) {
		if (address == 0) {
			return NULL;
		}
		return new MM_ExclusiveAccessEventPointer(address);
	}
	/**
	 * Steps by whole structs, so add(3) moves the address by 3 * MM_ExclusiveAccessEvent.SIZEOF
	 * bytes; a negative count moves backwards, and long overflow wraps without error.
	 */
	public MM_ExclusiveAccessEventPointer add(long count) {
		return cast(address + MM_ExclusiveAccessEvent.SIZEOF * count);
	}
	public MM_ExclusiveAccessEventPointer add(Scalar count) {
		return add(count.longValue());
	}
	public MM_ExclusiveAccessEventPointer addOffset(long offset) {
		return cast(address + offset);
	}
	public MM_ExclusiveAccessEventPointer addOffset(Scalar offset) {
		return addOffset(offset.longValue());
	}
	public MM_ExclusiveAccessEventPointer sub(long count) {
		return cast(address - (MM_ExclusiveAccessEvent.SIZEOF * count));
	}
	public MM_ExclusiveAccessEventPointer sub(Scalar count) {
		return sub(count.longValue());
	}
	public MM_ExclusiveAccessEventPointer subOffset(long offset) {
		return cast(address - offset);
	}
	public MM_ExclusiveAccessEventPointer subOffset(Scalar offset) {
		return subOffset(offset.longValue());
	}
	public MM_ExclusiveAccessEventPointer untag(long mask) {
		return cast(address & ~mask);
	}
	public MM_ExclusiveAccessEventPointer untag() {
		return untag(UDATA.SIZEOF - 1);
	}
	
	/**
	 * @return The size of the C/C++ struct 'MM_ExclusiveAccessEvent', not the J9Class
	 */
	protected long sizeOfBaseType() {
		return MM_ExclusiveAccessEvent.SIZEOF;
	}
	
	/**
	 * @return A OMR_VMThreadPointer pointer to the structure field currentThread
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_currentThreadOffset_", declaredType="struct OMR_VMThread*")
	public OMR_VMThreadPointer currentThread() throws CorruptDataException {
		long pointer = getPointerAtOffset(MM_ExclusiveAccessEvent._currentThreadOffset_);
		return OMR_VMThreadPointer.cast(pointer);
	}

	/**
	 * @return The effective address of the currentThread field of the data structure
	 * @throws CorruptDataException
	 */
	public PointerPointer currentThreadEA() throws CorruptDataException {
		// This method only adds an offset and reads no memory, so without this guard a zero base
		// would yield a non-NULL pointer equal to the bare offset.
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_ExclusiveAccessEvent._currentThreadOffset_);
	}
}
