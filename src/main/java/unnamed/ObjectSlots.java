/*
 * Holds a fixed-size array of objects that subclasses read and write by slot index.
 */
package unnamed;

public abstract class ObjectSlots 
{
	public Object[] slots;

	public ObjectSlots(int slotCount)
	{
		slots = new Object[slotCount];
	}

	public final Object getSlot(int slotIdx)
	{
		return slots[slotIdx];
	}

	public final void setSlot(int slotIdx, Object value)
	{
		slots[slotIdx] = value;
	}
}
