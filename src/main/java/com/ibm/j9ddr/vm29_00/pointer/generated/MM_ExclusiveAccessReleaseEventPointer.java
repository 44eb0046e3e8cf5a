/*
 * Gives typed access to an MM_ExclusiveAccessReleaseEvent structure at a raw address. It has three
 * fields: currentThread, eventid and timestamp. Each field has a reader that goes through the base
 * class helpers and an EA method that returns the field's address without reading it. The cast
 * overloads, the arithmetic and untag all funnel through cast(long), which maps zero to the shared
 * NULL. No state is held beyond the inherited address.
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
import com.ibm.j9ddr.vm29_00.structure.MM_ExclusiveAccessReleaseEvent;
import com.ibm.j9ddr.vm29_00.types.Scalar;
import com.ibm.j9ddr.vm29_00.types.U64;
import com.ibm.j9ddr.vm29_00.types.UDATA;

@GeneratedPointerClass(structureClass=MM_ExclusiveAccessReleaseEvent.class)
public class MM_ExclusiveAccessReleaseEventPointer extends StructurePointer {
	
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
		// Zero maps to the shared NULL, so a sub or subOffset that reaches address 0 also yields
		// NULL.
		if (0 == address) {
			return NULL;
		}
		return new MM_ExclusiveAccessReleaseEventPointer(address);
	}
	public MM_ExclusiveAccessReleaseEventPointer add(long count) {
		// Counts structures, not bytes: with a size of 24, add(2) moves 48 bytes. Compare
		// addOffset, which moves exactly the given number of bytes.
		return cast(address + (MM_ExclusiveAccessReleaseEvent.SIZEOF * count));
	}
	public MM_ExclusiveAccessReleaseEventPointer add(Scalar count) {
		return add(count.longValue());
	}
	public MM_ExclusiveAccessReleaseEventPointer addOffset(long offset) {
		// Moves by raw bytes, so addOffset(8) from 0x2000 gives 0x2008 whatever the structure
		// size.
		return cast(address + offset);
	}
	public MM_ExclusiveAccessReleaseEventPointer addOffset(Scalar offset) {
		return addOffset(offset.longValue());
	}
	public MM_ExclusiveAccessReleaseEventPointer sub(long count) {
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
		return cast(address & ~mask);
	}
	public MM_ExclusiveAccessReleaseEventPointer untag() {
		// Aligns down to the UDATA size: with an 8-byte UDATA, 0x2005 becomes 0x2000.
		return untag(UDATA.SIZEOF - 1);
	}
	protected long sizeOfBaseType() {
		return MM_ExclusiveAccessReleaseEvent.SIZEOF;
	}
	@GeneratedFieldAccessor(offsetFieldName="_currentThreadOffset_", declaredType="struct OMR_VMThread*")
	public OMR_VMThreadPointer currentThread() throws CorruptDataException {
		long pointer = getPointerAtOffset(MM_ExclusiveAccessReleaseEvent._currentThreadOffset_);
		return OMR_VMThreadPointer.cast(pointer);
	}
	public PointerPointer currentThreadEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_ExclusiveAccessReleaseEvent._currentThreadOffset_);
	}
	@GeneratedFieldAccessor(offsetFieldName="_eventidOffset_", declaredType="uintptr_t")
	public UDATA eventid() throws CorruptDataException {
		// eventid is declared uintptr_t, so it is read with the platform-width getUDATAAtOffset
		// and wrapped in UDATA.
		return new UDATA(getUDATAAtOffset(MM_ExclusiveAccessReleaseEvent._eventidOffset_));
	}
	public UDATAPointer eventidEA() throws CorruptDataException {
		// Fails fast on the NULL pointer, since address plus offset from zero would give a bogus
		// small address instead of an error.
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_ExclusiveAccessReleaseEvent._eventidOffset_);
	}
	@GeneratedFieldAccessor(offsetFieldName="_timestampOffset_", declaredType="uint64_t")
	public U64 timestamp() throws CorruptDataException {
		// timestamp is declared uint64_t, so it is read through getLongAtOffset as a full 64-bit
		// value on every platform, unlike the UDATA-width eventid.
		return new U64(getLongAtOffset(MM_ExclusiveAccessReleaseEvent._timestampOffset_));
	}
	public U64Pointer timestampEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return U64Pointer.cast(address + MM_ExclusiveAccessReleaseEvent._timestampOffset_);
	}
}
