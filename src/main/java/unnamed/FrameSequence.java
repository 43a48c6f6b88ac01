/*
 * Keeps a paged list of text entries in numbered object slots: 0 an int header, 1 the entries, 2 a
 * value per entry, 3 a target per entry, 4 and 5 the soft-key objects, 6 title lines, 7 the owner.
 * next and previous step the current entry with wrap-around and recompute its first line, or, for
 * page type -3, move only the line index within the total line count. allocate must run before any
 * entry access.
 */
package unnamed;

public final class FrameSequence extends ObjectSlots {

  public FrameSequence() {
    super(8);
    // Header layout: [1] page type, [2] current entry, [3] and [4] left and right soft-key
    // targets, [5] limit, [6] tick interval, [7] current line.
    setSlot(0, new int[10]);
  }
  public final void allocate(int i) {
    setSlot(1, new char[i][0][0]);
    setSlot(2, new int[i]);
    int[] values = new int[i];
    for (int j = 0; j < i; j++) {
      // Targets stay -1 until setTargetAt fills them.
      values[j] = -1; }
    setSlot(3, values);
  }

  public final void setTargetAt(int i, int j) {
    ((int[])getSlot(3))[i] = j;
  }
  public final void setEntryAt(int i, char[][] frame, int j) {
    ((char[][][])getSlot(1))[i] = frame;
    ((int[])getSlot(2))[i] = j;
  }

  public final void setTitleLines(char[][] frames) {
    setSlot(6, frames);
  }

  public final char[][] getTitleLines() {
    return (char[][])getSlot(6);
  }
  public final void setLeftSoftKey(Object obj, int i) {
    ((int[])getSlot(0))[3] = i;
    setSlot(4, obj);
  }

  public final void setRightSoftKey(Object obj, int i) {
    ((int[])getSlot(0))[4] = i;
    setSlot(5, obj);
  }

  /**
   * Matches by reference against the two stored soft keys; any other object gives -1.
   */
  public final int getSoftKeyTarget(Object obj) {
    int[] values = (int[])getSlot(0);
    Object obj1 = getSlot(4);
    Object obj2 = getSlot(5);
    int i = -1;
    if (obj1 == obj)
      i = values[3];
    else if (obj2 == obj)
      i = values[4];
    return i;
  }

  public final void setLimit(int i) {
    ((int[])getSlot(0))[5] = i;
  }

  public final void setTickInterval(int i) {
    ((int[])getSlot(0))[6] = i;
  }

  public final void setPageType(int i) {
    ((int[])getSlot(0))[1] = i;
  }

  public final int getPageType() {
    return ((int[])getSlot(0))[1];
  }

  public final int getCurrent() {
    return ((int[])getSlot(0))[2];
  }

  public final void setCurrent(int i) {
    int[] values = (int[])getSlot(0);
    values[2] = i;
    // Page type -3 scrolls by line, so changing the entry leaves the line index alone.
    if (values[1] != -3)
      values[7] = sumLengths(values[2]);
  }

  public final int getCurrentValue() {
    return ((int[])getSlot(2))[getCurrent()];
  }

  public final char[][][] getEntries()
  {return (char[][][])getSlot(1);
  }

  public final void setOwner(Object obj) {
    setSlot(7, obj);
  }

  public final int getCurrentLine() {
    return ((int[])getSlot(0))[7];
  }

  public final int getTotalLength() {
    return sumLengths(getEntries().length);
  }

  /**
   * Counts the lines of the first i entries, the first line of entry i; e.g. entries of 3, 2 and 4
   * lines give sumLengths(2) = 5.
   */
  private int sumLengths(int i) {
    char[][][] table = getEntries();
    int j = 0;
    for (int k = 0; k < i; k++)
      j += table[k].length;
    return j;
  }

  public final void next() {
    char[][][] table = getEntries();

    int[] values = (int[])getSlot(0);
    int i = values[2];
    if (values[1] != -3) {
      values[2] = (i + 1 >= table.length ? 0 : i + 1);
      values[7] = sumLengths(values[2]);
    } else
      values[7] = Math.min(getTotalLength() - 1, values[7] + 1);
  }

  public final void previous() {
    char[][][] table = getEntries();

    int[] values = (int[])getSlot(0);
    int i = values[2];
    if (values[1] != -3) {
      values[2] = (i - 1 < 0 ? table.length - 1 : i - 1);
      values[7] = sumLengths(values[2]);
    } else
      values[7] = Math.max(0, values[7] - 1);
  }

  public final void reset() {
    ((int[])getSlot(0))[2] = 0;
    ((int[])getSlot(0))[7] = 0;
  }
}
