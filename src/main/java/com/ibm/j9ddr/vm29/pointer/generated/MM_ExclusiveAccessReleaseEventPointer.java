/*
 * Wraps a target address as a handle on an MM_ExclusiveAccessReleaseEvent struct and exposes its
 * currentThread, eventid and timestamp fields. Each field has a pair of methods. The reader
 * fetches the value stored at that field's offset, taken from the structure class. The EA method
 * returns a pointer to the field's location without reading it. The pointer arithmetic and the
 * cast overloads all funnel into cast(long), which turns a zero result into the shared NULL
 * instance.
 */
package com.ibm.j9ddr.vm29.pointer.generated;

import com.ibm.j9ddr.CorruptDataException;
import com.ibm.j9ddr.GeneratedFieldAccessor;
import com.ibm.j9ddr.GeneratedPointerClass;
import com.ibm.j9ddr.NullPointerDereference;
import com.ibm.j9ddr.vm29.pointer.AbstractPointer;
import com.ibm.j9ddr.vm29.pointer.PointerPointer;
import com.ibm.j9ddr.vm29.pointer.StructurePointer;
import com.ibm.j9ddr.vm29.pointer.UDATAPointer;
import com.ibm.j9ddr.vm29.structure.MM_ExclusiveAccessReleaseEvent;
import com.ibm.j9ddr.vm29.types.Scalar;
import com.ibm.j9ddr.vm29.types.U64;
import com.ibm.j9ddr.vm29.types.UDATA;

/**
 * Pointer class for MM_ExclusiveAccessReleaseEvent
 *
 */
@GeneratedPointerClass(structureClass=MM_ExclusiveAccessReleaseEvent.class)
public class MM_ExclusiveAccessReleaseEventPointer extends StructurePointer {
	
	/**
	 * Singleton for address 0; cast(long) returns it, so arithmetic that lands exactly on zero
	 * yields this object rather than a new wrapper.
	 */
	public static final MM_ExclusiveAccessReleaseEventPointer NULL = new MM_ExclusiveAccessReleaseEventPointer(0);

	protected MM_ExclusiveAccessReleaseEventPointer(long address) {
		super(address);
	}
	public static MM_ExclusiveAccessReleaseEventPointer cast(AbstractPointer structure) {
		return cast(structure.getAddress());
	}
	public static MM_ExclusiveAccessReleaseEventPointer cast(UDATA udata) {
		return cast(udata.longValue());
	}
	public static MM_ExclusiveAccessReleaseEventPointer cast(long address) {
		if (address == 0) {
			return NULL;
		}
		return new MM_ExclusiveAccessReleaseEventPointer(address);
	}
	public MM_ExclusiveAccessReleaseEventPointer add(long count) {
		return cast(address + MM_ExclusiveAccessReleaseEvent.SIZEOF * count);
	}
	public MM_ExclusiveAccessReleaseEventPointer add(Scalar count) {
		return add(count.longValue());
	}
	public MM_ExclusiveAccessReleaseEventPointer addOffset(long offset) {
		return cast(address + offset);
	}
	public MM_ExclusiveAccessReleaseEventPointer addOffset(Scalar offset) {
		return addOffset(offset.longValue());
	}
	public MM_ExclusiveAccessReleaseEventPointer sub(long count) {
		// sub(2) moves back 2 * MM_ExclusiveAccessReleaseEvent.SIZEOF bytes, whereas subOffset(2)
		// moves back exactly 2 bytes; using the wrong one misaligns every later field read through
		// the result.
		return cast(address - (MM_ExclusiveAccessReleaseEvent.SIZEOF * count));
	}
	public MM_ExclusiveAccessReleaseEventPointer sub(Scalar count) {
		return sub(count.longValue());
	}
	public MM_ExclusiveAccessReleaseEventPointer subOffset(long offset) {
		return cast(address - offset);
	}
	public MM_ExclusiveAccessReleaseEventPointer subOffset(Scalar offset) {
		return subOffset(offset.longValue());
	}
	public MM_ExclusiveAccessReleaseEventPointer untag(long mask) {
		// Clears every bit set in mask: untag(0x3) on 0x1007 gives 0x1004, and a result of 0 comes
		// back as the NULL singleton.
		return cast(address & ~mask);
	}
	public MM_ExclusiveAccessReleaseEventPointer untag() {
		return untag(UDATA.SIZEOF - 1);
	}
	
	/**
	 * @return The size of the C/C++ struct 'MM_ExclusiveAccessReleaseEvent', not the J9Class
	 */
	protected long sizeOfBaseType() {
		return MM_ExclusiveAccessReleaseEvent.SIZEOF;
	}
	
	/**
	 * @return A OMR_VMThreadPointer pointer to the structure field currentThread
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_currentThreadOffset_", declaredType="struct OMR_VMThread*")
	public OMR_VMThreadPointer currentThread() throws CorruptDataException {
		long pointer = getPointerAtOffset(MM_ExclusiveAccessReleaseEvent._currentThreadOffset_);
		return OMR_VMThreadPointer.cast(pointer);
	}

	/**
	 * @return The effective address of the currentThread field of the data structure
	 * @throws CorruptDataException
	 */
	public PointerPointer currentThreadEA() throws CorruptDataException {
		// Rejects a zero base because the returned pointer is only an address computation;
		// otherwise it would point at the bare field offset.
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_ExclusiveAccessReleaseEvent._currentThreadOffset_);
	}
	
	/**
	 * @return The value of the field eventid
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_eventidOffset_", declaredType="uintptr_t")
	public UDATA eventid() throws CorruptDataException {
		// eventid is declared uintptr_t, so its width follows the target's pointer size and it is
		// read as a word rather than a fixed 64-bit value.
		return new UDATA(getUDATAAtOffset(MM_ExclusiveAccessReleaseEvent._eventidOffset_));
	}

	/**
	 * @return The effective address of the eventid field of the data structure
	 * @throws CorruptDataException
	 */
	public UDATAPointer eventidEA() throws CorruptDataException {
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_ExclusiveAccessReleaseEvent._eventidOffset_);
	}
	
	/**
	 * @return The value of the field timestamp
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="_timestampOffset_", declaredType="uint64_t")
	public UDATA timestamp() throws CorruptDataException {
		// timestamp is a fixed-width uint64_t, so it is read with getLongAtOffset and wrapped in
		// U64, unlike the word-sized read used for eventid.
		return new U64(getLongAtOffset(MM_ExclusiveAccessReleaseEvent._timestampOffset_));
	}

	/**
	 * @return The effective address of the timestamp field of the data structure
	 * @throws CorruptDataException
	 */
	public UDATAPointer timestampEA() throws CorruptDataException {
		if (address == 0) {
			throw new NullPointerDereference();
		}
		// Like the other EA methods, this only adds the field offset to the base and does not
		// touch target memory.
		return UDATAPointer.cast(address + MM_ExclusiveAccessReleaseEvent._timestampOffset_);
	}
}
