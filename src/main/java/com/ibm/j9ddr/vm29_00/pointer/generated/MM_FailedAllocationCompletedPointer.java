/*
 * Gives typed access to an MM_FailedAllocationCompleted structure at a raw address. It has readers
 * for bytesRequested, currentThread, eventid, succeeded and timestamp, each paired with an EA
 * method that returns the field's address instead of its value. Pointer-producing methods (the
 * casts, add, sub, the offset variants and untag) all route through cast(long), so zero always
 * becomes the shared NULL. Arithmetic never changes this instance; it returns a new one.
 */
package com.ibm.j9ddr.vm29_00.pointer.generated;

import com.ibm.j9ddr.CorruptDataException;
import com.ibm.j9ddr.GeneratedFieldAccessor;
import com.ibm.j9ddr.GeneratedPointerClass;
import com.ibm.j9ddr.NullPointerDereference;
import com.ibm.j9ddr.vm29_00.pointer.AbstractPointer;
import com.ibm.j9ddr.vm29_00.pointer.PointerPointer;
import com.ibm.j9ddr.vm29_00.pointer.StructurePointer;
import com.ibm.j9ddr.vm29_00.pointer.U64Pointer;
import com.ibm.j9ddr.vm29_00.pointer.UDATAPointer;
import com.ibm.j9ddr.vm29_00.structure.MM_FailedAllocationCompleted;
import com.ibm.j9ddr.vm29_00.types.Scalar;
import com.ibm.j9ddr.vm29_00.types.U64;
import com.ibm.j9ddr.vm29_00.types.UDATA;

@GeneratedPointerClass(structureClass=MM_FailedAllocationCompleted.class)
public class MM_FailedAllocationCompletedPointer extends StructurePointer {
	
	public static final MM_FailedAllocationCompletedPointer NULL = new MM_FailedAllocationCompletedPointer(0);
	
	protected MM_FailedAllocationCompletedPointer(long address) {
		super(address);
	}
	public static MM_FailedAllocationCompletedPointer cast(AbstractPointer structure) {
		return cast(structure.getAddress());
	}
	public static MM_FailedAllocationCompletedPointer cast(UDATA udata) {
		return cast(udata.longValue());
	}
	/**
	 * Zero returns the shared NULL constant rather than a new instance, so any derived pointer at
	 * address 0 is that same object.
	 */
	public static MM_FailedAllocationCompletedPointer cast(long address) {
		if (0 == address) {
			return NULL;
		}
		return new MM_FailedAllocationCompletedPointer(address);
	}
	public MM_FailedAllocationCompletedPointer add(long count) {
		// Scales count by the structure size: for a size of 40, add(3) from 0x1000 gives 0x1078.
		// Long overflow wraps silently.
		return cast(address + (MM_FailedAllocationCompleted.SIZEOF * count));
	}
	public MM_FailedAllocationCompletedPointer add(Scalar count) {
		return add(count.longValue());
	}
	public MM_FailedAllocationCompletedPointer addOffset(long offset) {
		return cast(address + offset);
	}
	public MM_FailedAllocationCompletedPointer addOffset(Scalar offset) {
		return addOffset(offset.longValue());
	}
	public MM_FailedAllocationCompletedPointer sub(long count) {
		// The mirror of add: for a size of 40, sub(1) from 0x1028 gives 0x1000, and sub(1) from
		// 0x28 reaches 0, which cast returns as NULL.
		return cast(address - (MM_FailedAllocationCompleted.SIZEOF * count));
	}
	public MM_FailedAllocationCompletedPointer sub(Scalar count) {
		return sub(count.longValue());
	}
	public MM_FailedAllocationCompletedPointer subOffset(long offset) {
		// Subtracts raw bytes with no scaling, so subOffset(8) from 0x1008 gives 0x1000.
		return cast(address - offset);
	}
	public MM_FailedAllocationCompletedPointer subOffset(Scalar offset) {
		return subOffset(offset.longValue());
	}
	public MM_FailedAllocationCompletedPointer untag(long mask) {
		return cast(address & ~mask);
	}
	public MM_FailedAllocationCompletedPointer untag() {
		// Masks off bits below the UDATA size: with an 8-byte UDATA, 0x100F becomes 0x1008.
		return untag(UDATA.SIZEOF - 1);
	}
	protected long sizeOfBaseType() {
		// Reports the same structure size that add and sub use as their stride.
		return MM_FailedAllocationCompleted.SIZEOF;
	}
	@GeneratedFieldAccessor(offsetFieldName="_bytesRequestedOffset_", declaredType="uintptr_t")
	public UDATA bytesRequested() throws CorruptDataException {
		// bytesRequested is a uintptr_t, read at platform width via getUDATAAtOffset.
		return new UDATA(getUDATAAtOffset(MM_FailedAllocationCompleted._bytesRequestedOffset_));
	}
	public UDATAPointer bytesRequestedEA() throws CorruptDataException {
		// Each EA method checks for the NULL pointer first and then adds only the field offset;
		// none of them reads target memory.
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_FailedAllocationCompleted._bytesRequestedOffset_);
	}
	@GeneratedFieldAccessor(offsetFieldName="_currentThreadOffset_", declaredType="struct OMR_VMThread*")
	public OMR_VMThreadPointer currentThread() throws CorruptDataException {
		// The pointer-sized value stored in the field is wrapped as an OMR_VMThreadPointer, so
		// callers can keep walking into that structure.
		long pointer = getPointerAtOffset(MM_FailedAllocationCompleted._currentThreadOffset_);
		return OMR_VMThreadPointer.cast(pointer);
	}
	public PointerPointer currentThreadEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_FailedAllocationCompleted._currentThreadOffset_);
	}
	@GeneratedFieldAccessor(offsetFieldName="_eventidOffset_", declaredType="uintptr_t")
	public UDATA eventid() throws CorruptDataException {
		return new UDATA(getUDATAAtOffset(MM_FailedAllocationCompleted._eventidOffset_));
	}
	public UDATAPointer eventidEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_FailedAllocationCompleted._eventidOffset_);
	}
	@GeneratedFieldAccessor(offsetFieldName="_succeededOffset_", declaredType="uintptr_t")
	public UDATA succeeded() throws CorruptDataException {
		// succeeded is read as a raw UDATA; this code gives its value no further meaning.
		return new UDATA(getUDATAAtOffset(MM_FailedAllocationCompleted._succeededOffset_));
	}
	public UDATAPointer succeededEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_FailedAllocationCompleted._succeededOffset_);
	}
	@GeneratedFieldAccessor(offsetFieldName="_timestampOffset_", declaredType="uint64_t")
	public U64 timestamp() throws CorruptDataException {
		// timestamp is uint64_t, so it is read as a full 64-bit long into U64 regardless of word
		// size.
		return new U64(getLongAtOffset(MM_FailedAllocationCompleted._timestampOffset_));
	}
	public U64Pointer timestampEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return U64Pointer.cast(address + MM_FailedAllocationCompleted._timestampOffset_);
	}
}
