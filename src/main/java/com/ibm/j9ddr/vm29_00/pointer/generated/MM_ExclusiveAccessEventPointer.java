/*
 * Gives typed access to an MM_ExclusiveAccessEvent structure at a raw address. The cast overloads
 * wrap an address, a UDATA or another pointer. The arithmetic methods build new instances through
 * cast and leave this one unchanged. currentThread reads its field, while currentThreadEA only
 * returns where that field lives. Every new pointer passes through cast(long), so address zero
 * always becomes the shared NULL constant.
 */
package com.ibm.j9ddr.vm29_00.pointer.generated;

import com.ibm.j9ddr.CorruptDataException;
import com.ibm.j9ddr.GeneratedFieldAccessor;
import com.ibm.j9ddr.GeneratedPointerClass;
import com.ibm.j9ddr.NullPointerDereference;
import com.ibm.j9ddr.vm29_00.pointer.AbstractPointer;
import com.ibm.j9ddr.vm29_00.pointer.PointerPointer;
import com.ibm.j9ddr.vm29_00.pointer.StructurePointer;
import com.ibm.j9ddr.vm29_00.structure.MM_ExclusiveAccessEvent;
import com.ibm.j9ddr.vm29_00.types.Scalar;
import com.ibm.j9ddr.vm29_00.types.UDATA;

@GeneratedPointerClass(structureClass=MM_ExclusiveAccessEvent.class)
public class MM_ExclusiveAccessEventPointer extends StructurePointer {
	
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
	 * A zero address returns the shared NULL rather than a new object, so arithmetic that lands
	 * exactly on 0 also yields NULL.
	 */
	public static MM_ExclusiveAccessEventPointer cast(long address) {
		if (0 == address) {
			return NULL;
		}
		return new MM_ExclusiveAccessEventPointer(address);
	}
	public MM_ExclusiveAccessEventPointer add(long count) {
		// Steps by whole structures: with a size of 16, address 0x1000 and count 2 give 0x1020. A
		// negative count moves backwards, and long overflow wraps without a check.
		return cast(address + (MM_ExclusiveAccessEvent.SIZEOF * count));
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
		// Clears the low alignment bits: with an 8-byte UDATA the mask is 7, so 0x1007 becomes
		// 0x1000.
		return untag(UDATA.SIZEOF - 1);
	}
	protected long sizeOfBaseType() {
		return MM_ExclusiveAccessEvent.SIZEOF;
	}
	@GeneratedFieldAccessor(offsetFieldName="_currentThreadOffset_", declaredType="struct OMR_VMThread*")
	public OMR_VMThreadPointer currentThread() throws CorruptDataException {
		long pointer = getPointerAtOffset(MM_ExclusiveAccessEvent._currentThreadOffset_);
		return OMR_VMThreadPointer.cast(pointer);
	}
	public PointerPointer currentThreadEA() throws CorruptDataException {
		// Reads no memory and only adds the field offset, so this zero check is its one guard
		// against the NULL pointer.
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_ExclusiveAccessEvent._currentThreadOffset_);
	}
}
