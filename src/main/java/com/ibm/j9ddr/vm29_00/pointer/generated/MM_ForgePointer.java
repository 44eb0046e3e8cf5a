/*
 * Gives typed access to an MM_Forge structure at a raw address. It has readers for the _mutex and
 * _portLibrary pointer fields and address-only EA methods for those fields. _statistics has only
 * an EA method, which returns a typed pointer to the structure stored inline at that offset. The
 * casts and arithmetic all go through cast(long), which turns zero into the shared NULL.
 */
package com.ibm.j9ddr.vm29_00.pointer.generated;

import com.ibm.j9ddr.CorruptDataException;
import com.ibm.j9ddr.GeneratedFieldAccessor;
import com.ibm.j9ddr.GeneratedPointerClass;
import com.ibm.j9ddr.NullPointerDereference;
import com.ibm.j9ddr.vm29_00.pointer.AbstractPointer;
import com.ibm.j9ddr.vm29_00.pointer.PointerPointer;
import com.ibm.j9ddr.vm29_00.pointer.StructurePointer;
import com.ibm.j9ddr.vm29_00.structure.MM_Forge;
import com.ibm.j9ddr.vm29_00.types.Scalar;
import com.ibm.j9ddr.vm29_00.types.UDATA;

@GeneratedPointerClass(structureClass=MM_Forge.class)
public class MM_ForgePointer extends StructurePointer {
	
	public static final MM_ForgePointer NULL = new MM_ForgePointer(0);
	
	protected MM_ForgePointer(long address) {
		super(address);
	}
	public static MM_ForgePointer cast(AbstractPointer structure) {
		return cast(structure.getAddress());
	}
	public static MM_ForgePointer cast(UDATA udata) {
		return cast(udata.longValue());
	}
	public static MM_ForgePointer cast(long address) {
		// Zero returns the shared NULL, so any derived pointer that reaches 0 is that same object.
		if (0 == address) {
			return NULL;
		}
		return new MM_ForgePointer(address);
	}
	public MM_ForgePointer add(long count) {
		// Steps in units of MM_Forge size: for a size of 64, add(1) from 0x3000 gives 0x3040.
		return cast(address + (MM_Forge.SIZEOF * count));
	}
	public MM_ForgePointer add(Scalar count) {
		return add(count.longValue());
	}
	public MM_ForgePointer addOffset(long offset) {
		return cast(address + offset);
	}
	public MM_ForgePointer addOffset(Scalar offset) {
		return addOffset(offset.longValue());
	}
	public MM_ForgePointer sub(long count) {
		return cast(address - (MM_Forge.SIZEOF * count));
	}
	public MM_ForgePointer sub(Scalar count) {
		return sub(count.longValue());
	}
	public MM_ForgePointer subOffset(long offset) {
		return cast(address - offset);
	}
	public MM_ForgePointer subOffset(Scalar offset) {
		return subOffset(offset.longValue());
	}
	public MM_ForgePointer untag(long mask) {
		// Clears the bits set in mask: a mask of 0xF turns 0x301F into 0x3010.
		return cast(address & ~mask);
	}
	public MM_ForgePointer untag() {
		return untag(UDATA.SIZEOF - 1);
	}
	protected long sizeOfBaseType() {
		return MM_Forge.SIZEOF;
	}
	@GeneratedFieldAccessor(offsetFieldName="__mutexOffset_", declaredType="j9thread_monitor_t")
	public J9ThreadMonitorPointer _mutex() throws CorruptDataException {
		// Reads the pointer stored in the field and wraps it as a J9ThreadMonitorPointer for
		// further inspection.
		long pointer = getPointerAtOffset(MM_Forge.__mutexOffset_);
		return J9ThreadMonitorPointer.cast(pointer);
	}
	public PointerPointer _mutexEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_Forge.__mutexOffset_);
	}
	@GeneratedFieldAccessor(offsetFieldName="__portLibraryOffset_", declaredType="struct OMRPortLibrary*")
	public OMRPortLibraryPointer _portLibrary() throws CorruptDataException {
		// The stored port library address is wrapped as an OMRPortLibraryPointer; no other check
		// is made here.
		long pointer = getPointerAtOffset(MM_Forge.__portLibraryOffset_);
		return OMRPortLibraryPointer.cast(pointer);
	}
	public PointerPointer _portLibraryEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_Forge.__portLibraryOffset_);
	}
	/**
	 * There is no value reader for _statistics. The result is this address plus the field offset,
	 * typed as MM_MemoryStatisticsPointer, because the statistics structure sits inside MM_Forge
	 * rather than being reached through a stored pointer.
	 */
	public MM_MemoryStatisticsPointer _statisticsEA() throws CorruptDataException {
		if (0 == address) {
			throw new NullPointerDereference();
		}
		return MM_MemoryStatisticsPointer.cast(address + MM_Forge.__statisticsOffset_);
	}
}
