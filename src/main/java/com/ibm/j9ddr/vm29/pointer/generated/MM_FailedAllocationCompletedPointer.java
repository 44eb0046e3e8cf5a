package com.ibm.j9ddr.vm29.pointer.generated;

import com.ibm.j9ddr.CorruptDataException;
import com.ibm.j9ddr.GeneratedFieldAccessor;
import com.ibm.j9ddr.GeneratedPointerClass;
import com.ibm.j9ddr.NullPointerDereference;
import com.ibm.j9ddr.vm29.pointer.AbstractPointer;
import com.ibm.j9ddr.vm29.pointer.PointerPointer;
import com.ibm.j9ddr.vm29.pointer.StructurePointer;
import com.ibm.j9ddr.vm29.pointer.UDATAPointer;
import com.ibm.j9ddr.vm29.structure.MM_FailedAllocationCompleted;
import com.ibm.j9ddr.vm29.types.Scalar;
import com.ibm.j9ddr.vm29.types.U64;
import com.ibm.j9ddr.vm29.types.UDATA;

/**
 * Pointer class for MM_FailedAllocationCompleted
 *
 */
@GeneratedPointerClass(structureClass=MM_FailedAllocationCompleted.class)
public class MM_FailedAllocationCompletedPointer extends StructurePointer {
	
	/**
	 * Shared instance for address zero. cast(long) hands it back for every zero address, so
	 * callers can test for null by identity.
	 */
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
	 * Every cast overload funnels here. A zero produced by pointer arithmetic turns into NULL as
	 * well.
	 */
	public static MM_FailedAllocationCompletedPointer cast(long address) {
		if (address == 0) {
			return NULL;
		}
		return new MM_FailedAllocationCompletedPointer(address);
	}
	public MM_FailedAllocationCompletedPointer add(long count) {
		// Steps in whole structs. With SIZEOF 40, add(2) advances 80 bytes, and add(-1) steps back
		// one struct.
		return cast(address + MM_FailedAllocationCompleted.SIZEOF * count);
	}
	public MM_FailedAllocationCompletedPointer add(Scalar count) {
		return add(count.longValue());
	}
	public MM_FailedAllocationCompletedPointer addOffset(long offset) {
		// Byte offset, unscaled. Use it to reach a field inside the struct, and add to step
		// between structs.
		return cast(address + offset);
	}
	public MM_FailedAllocationCompletedPointer addOffset(Scalar offset) {
		return addOffset(offset.longValue());
	}
	public MM_FailedAllocationCompletedPointer sub(long count) {
		// Mirror of add. sub(n) lands where add(-n) does.
		return cast(address - (MM_FailedAllocationCompleted.SIZEOF * count));
	}
	public MM_FailedAllocationCompletedPointer sub(Scalar count) {
		return sub(count.longValue());
	}
	public MM_FailedAllocationCompletedPointer subOffset(long offset) {
		return cast(address - offset);
	}
	public MM_FailedAllocationCompletedPointer subOffset(Scalar offset) {
		return subOffset(offset.longValue());
	}
	public MM_FailedAllocationCompletedPointer untag(long mask) {
		// Clears the bits in mask. untag(3) turns 0x100B into 0x1008.
		return cast(address & ~mask);
	}
	public MM_FailedAllocationCompletedPointer untag() {
		// Rounds down to the target word size. With a 4-byte UDATA the mask is 3, and with an
		// 8-byte UDATA it is 7.
		return untag(UDATA.SIZEOF - 1);
	}
	
	/**
	 * @return The size of the C/C++ struct 'MM_FailedAllocationCompleted', not the J9Class
	 */
	protected long sizeOfBaseType() {
		return MM_FailedAllocationCompleted.SIZEOF;
	}
	
	/**
	 * @return The value of the field bytesRequested
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_bytesRequestedOffset_", declaredType="uintptr_t")
	public UDATA bytesRequested() throws CorruptDataException {
		// bytesRequested is uintptr_t and is read at the target word width. On a 32-bit target it
		// cannot hold more than 32 bits.
		return new UDATA(getUDATAAtOffset(MM_FailedAllocationCompleted._bytesRequestedOffset_));
	}

	/**
	 * @return The effective address of the bytesRequested field of the data structure
	 * @throws CorruptDataException
	 */
	public UDATAPointer bytesRequestedEA() throws CorruptDataException {
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_FailedAllocationCompleted._bytesRequestedOffset_);
	}
	
	/**
	 * @return A OMR_VMThreadPointer pointer to the structure field currentThread
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_currentThreadOffset_", declaredType="struct OMR_VMThread*")
	public OMR_VMThreadPointer currentThread() throws CorruptDataException {
		long pointer = getPointerAtOffset(MM_FailedAllocationCompleted._currentThreadOffset_);
		// The raw stored value is handed to OMR_VMThreadPointer.cast. No other conversion happens
		// in this method.
		return OMR_VMThreadPointer.cast(pointer);
	}

	/**
	 * @return The effective address of the currentThread field of the data structure
	 * @throws CorruptDataException
	 */
	public PointerPointer currentThreadEA() throws CorruptDataException {
		// No target memory is read here. The check keeps a field address from being built on a
		// zero base.
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_FailedAllocationCompleted._currentThreadOffset_);
	}
	
	/**
	 * @return The value of the field eventid
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_eventidOffset_", declaredType="uintptr_t")
	public UDATA eventid() throws CorruptDataException {
		// eventid is uintptr_t, so its width follows the target word, unlike timestamp's fixed 64
		// bits.
		return new UDATA(getUDATAAtOffset(MM_FailedAllocationCompleted._eventidOffset_));
	}

	/**
	 * @return The effective address of the eventid field of the data structure
	 * @throws CorruptDataException
	 */
	public UDATAPointer eventidEA() throws CorruptDataException {
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_FailedAllocationCompleted._eventidOffset_);
	}
	
	/**
	 * @return The value of the field succeeded
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_succeededOffset_", declaredType="uintptr_t")
	public UDATA succeeded() throws CorruptDataException {
		// succeeded is a full word, not a boolean. It is returned raw, so any nonzero value
		// arrives unchanged.
		return new UDATA(getUDATAAtOffset(MM_FailedAllocationCompleted._succeededOffset_));
	}

	/**
	 * @return The effective address of the succeeded field of the data structure
	 * @throws CorruptDataException
	 */
	public UDATAPointer succeededEA() throws CorruptDataException {
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_FailedAllocationCompleted._succeededOffset_);
	}
	
	/**
	 * @return The value of the field timestamp
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_timestampOffset_", declaredType="uint64_t")
	public UDATA timestamp() throws CorruptDataException {
		// timestamp is uint64_t and is read as a 64-bit long regardless of the target word size.
		return new U64(getLongAtOffset(MM_FailedAllocationCompleted._timestampOffset_));
	}

	/**
	 * @return The effective address of the timestamp field of the data structure
	 * @throws CorruptDataException
	 */
	public UDATAPointer timestampEA() throws CorruptDataException {
		// Only the field address is computed. The 64-bit value itself is not read.
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_FailedAllocationCompleted._timestampOffset_);
	}
}
