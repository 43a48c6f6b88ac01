/*
 * Keeps a game score built from hits that are first counted in pending fields and later committed
 * or discarded. recordHit adds to a pending count by hit type and, when the previous hit came
 * before the combo timer ran out, a bonus to pending base points. commitPending adds pending
 * values to the totals without clearing them, so discardPending must follow it to avoid counting
 * twice. getScore weights the committed counts. The class also holds nine slot values and flags.
 */
package unnamed;

public abstract class ScoreTracker extends Entity
{
    public int[] slotValues;
    public boolean[] slotFlags;
    public int extraPoints;
    private int pendingExtra;
    public int basePoints;
    private int pendingBase;
    public int quickHits;
    private int pendingQuick;
    public int combo2Hits;
    private int pendingCombo2;
    public int combo3Hits;
    private int pendingCombo3;
    public int comboTimer;
    public boolean timerRunning;

    public final void tickTimer(int dt)
    {
        // Counts down only while running and positive. The last step may take it below zero, which
        // still counts as expired.
        if(timerRunning && comboTimer > 0)
            comboTimer -= dt;
    }

    public final void commitPending()
    {
        quickHits += pendingQuick;
        combo2Hits += pendingCombo2;
        combo3Hits += pendingCombo3;
        basePoints += pendingBase;
        extraPoints += pendingExtra;
    }

    public final void discardPending()
    {
        pendingQuick = pendingCombo2 = pendingCombo3 = pendingBase =
        pendingExtra = 0;
    }

    public final void resetAll()
    {
        discardPending();
        quickHits = combo2Hits = combo3Hits = basePoints = extraPoints = 0;
    }

    public final void recordHit(int hitType)
    {
        // points feeds only the combo bonus; the per-type weights are applied later in getScore.
        // Example: a type 2 hit while the timer runs adds 25 to pendingBase and one combo2 hit, so
        // after commit the score rises by 15 + 25 = 40.
        int points = 0;
        switch(hitType)
        {
            case -1:
            case 0:
                points = 25;
                pendingQuick++;
                break;

            case 2:
                points = 15;
                pendingCombo2++;
                break;

            case 3:
                points = 20;
                pendingCombo3++;
                break;

            case 5:
                // Type 5 adds no count, only a possible bonus of 20.
                points = 10;
                break;

            default:
                break;
        }

        // a hit while the combo timer still runs earns a bonus
        if(comboTimer > 0)
            pendingBase = pendingBase + (points + 10);

        // Every hit, whatever its type, restarts the timer.
        comboTimer = 10000;
    }

    public final void addExtra()
    {
        pendingExtra += 10;
    }

    public final int getScore()
    {
        // The weights 25, 15 and 20 match the per-type points in recordHit.
        return basePoints + quickHits * 25 + combo2Hits * 15 + combo3Hits * 20
               + extraPoints;
    }

    public final int sumSlots()
    {
        int sum = 0;
        // Needs slotValues to hold at least nine entries; the arrays are created elsewhere.
        for(int i = 0; i < 9; i++)
            sum += slotValues[i];

        return sum;
    }

    public final void setSlot(int index, int value)
    {
        slotValues[index] = value;
    }

    public final int getSlot(int index)
    {
        return slotValues[index];
    }

    public final void setSlotFlag(int index, boolean flag)
    {
        slotFlags[index] = flag;
    }

    public final boolean getSlotFlag(int index)
    {
        return slotFlags[index];
    }
}
