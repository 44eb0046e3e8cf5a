/*
 * Wraps a target address as a handle on an MM_ForwardedHeader struct. It exposes the _objectPtr
 * field as a J9ObjectPointer and the _preserved field as a word-sized UDATA. The readers fetch the
 * stored value at each field's offset. The matching EA methods return the field's address without
 * reading memory and reject a zero base. All the arithmetic resolves through cast(long), so a zero
 * result is the shared NULL instance.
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
import com.ibm.j9ddr.vm29.structure.MM_ForwardedHeader;
import com.ibm.j9ddr.vm29.types.Scalar;
import com.ibm.j9ddr.vm29.types.UDATA;

/**
 * Pointer class for MM_ForwardedHeader
 *
 */
@GeneratedPointerClass(structureClass=MM_ForwardedHeader.class)
public class MM_ForwardedHeaderPointer extends StructurePointer {
	
	public static final MM_ForwardedHeaderPointer NULL = new MM_ForwardedHeaderPointer(0);

	protected MM_ForwardedHeaderPointer(long address) {
		super(address);
	}
	public static MM_ForwardedHeaderPointer cast(AbstractPointer structure) {
		return cast(structure.getAddress());
	}
	public static MM_ForwardedHeaderPointer cast(UDATA udata) {
		return cast(udata.longValue());
	}
	/**
	 * Zero maps to NULL; every other address, whatever its alignment, gets a fresh wrapper.
	 */
	public static MM_ForwardedHeaderPointer cast(long address) {
		if (address == 0) {
			return NULL;
		}
		return new MM_ForwardedHeaderPointer(address);
	}
	/**
	 * Scales by the struct size, so walking an array of headers takes add(1) per element;
	 * addOffset is the raw byte move.
	 */
	public MM_ForwardedHeaderPointer add(long count) {
		return cast(address + MM_ForwardedHeader.SIZEOF * count);
	}
	public MM_ForwardedHeaderPointer add(Scalar count) {
		return add(count.longValue());
	}
	public MM_ForwardedHeaderPointer addOffset(long offset) {
		return cast(address + offset);
	}
	public MM_ForwardedHeaderPointer addOffset(Scalar offset) {
		return addOffset(offset.longValue());
	}
	public MM_ForwardedHeaderPointer sub(long count) {
		return cast(address - (MM_ForwardedHeader.SIZEOF * count));
	}
	public MM_ForwardedHeaderPointer sub(Scalar count) {
		return sub(count.longValue());
	}
	/**
	 * Byte-granular counterpart to sub: subOffset(8) lowers the address by exactly 8 bytes, with
	 * no scaling by SIZEOF.
	 */
	public MM_ForwardedHeaderPointer subOffset(long offset) {
		return cast(address - offset);
	}
	public MM_ForwardedHeaderPointer subOffset(Scalar offset) {
		return subOffset(offset.longValue());
	}
	public MM_ForwardedHeaderPointer untag(long mask) {
		return cast(address & ~mask);
	}
	/**
	 * The mask comes from the word size: where UDATA.SIZEOF is 4 the mask is 3, so 0x2006 becomes
	 * 0x2004.
	 */
	public MM_ForwardedHeaderPointer untag() {
		return untag(UDATA.SIZEOF - 1);
	}
	
	/**
	 * @return The size of the C/C++ struct 'MM_ForwardedHeader', not the J9Class
	 */
	protected long sizeOfBaseType() {
		return MM_ForwardedHeader.SIZEOF;
	}
	
	/**
	 * @return A J9ObjectPointer pointer to the structure field _objectPtr
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="__objectPtrOffset_", declaredType="omrobjectptr_t")
	public J9ObjectPointer _objectPtr() throws CorruptDataException {
		// Reads the pointer-sized value at the field's offset and reinterprets it as a
		// J9ObjectPointer; the result is only as meaningful as the bytes stored there.
		long pointer = getPointerAtOffset(MM_ForwardedHeader.__objectPtrOffset_);
		return J9ObjectPointer.cast(pointer);
	}

	/**
	 * @return The effective address of the _objectPtr field of the data structure
	 * @throws CorruptDataException
	 */
	public PointerPointer _objectPtrEA() throws CorruptDataException {
		// The result is computed, not read, so this guard is what stops a zero base from producing
		// a non-NULL pointer equal to the offset.
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return PointerPointer.cast(address + MM_ForwardedHeader.__objectPtrOffset_);
	}
	
	/**
	 * @return The value of the field _preserved
	 * @throws CorruptDataException
	 */
	@GeneratedFieldAccessor(offsetFieldName="__preservedOffset_", declaredType="uintptr_t")
	public UDATA _preserved() throws CorruptDataException {
		// _preserved is declared uintptr_t, so it is read as one word at its offset and returned
		// as a UDATA with its bits uninterpreted.
		return new UDATA(getUDATAAtOffset(MM_ForwardedHeader.__preservedOffset_));
	}

	/**
	 * @return The effective address of the _preserved field of the data structure
	 * @throws CorruptDataException
	 */
	public UDATAPointer _preservedEA() throws CorruptDataException {
		if (address == 0) {
			throw new NullPointerDereference();
		}
		return UDATAPointer.cast(address + MM_ForwardedHeader.__preservedOffset_);
	}
}
