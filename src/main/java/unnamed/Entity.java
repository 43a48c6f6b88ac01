/*
 * Keeps ten one-shot flags, each with a separate boolean value, and six counters that fire fixed
 * flags once they reach a threshold; getTitleAt and getDetailAt map a flag index to text ids.
 * initFlags must run before any flag method, because both arrays start null.
 */
package unnamed;

public abstract class Entity extends QuadBuilder
{
    public final void initFlags()
    {
        firedFlags = new boolean[10];
        flagValues = new boolean[10];
    }

    /**
     * Only a true flag on an unfired index acts, so the value is set to true just once; later
     * setFlagValue calls can change it independently of firedFlags.
     */
    public final void triggerFlag(int index, boolean flag)
    {
        if(flag && !firedFlags[index])
        {
            firedFlags[index] = true;
            setFlagValue(index, true);
        }
    }

    public final boolean isFlagFired(int index)
    {
        return firedFlags[index];
    }

    public final void setFlagValue(int index, boolean flag)
    {
        flagValues[index] = flag;
    }

    public final boolean getFlagValue(int index)
    {
        return flagValues[index];
    }

    public final void countKick()
    {
        kickCount++;
        // Counting goes on past the threshold: the 100th kick fires flag 6, and later kicks call
        // triggerFlag again with no effect.
        if(kickCount >= 100)
            triggerFlag(6, true);
    }

    public final void countBombKill()
    {
        bombKillCount++;
        if(bombKillCount >= 10)
        {
            triggerFlag(5, true);
        }
    }

    public final void countRatKill()
    {
        ratKillCount++;
        if(ratKillCount >= 30)
        {
            triggerFlag(7, true);
        }
    }

    public final void countCloseKill()
    {
        closeKillCount++;
        if(closeKillCount >= 10)
        {
            triggerFlag(4, true);
        }
    }

    public final void countWireTouch()
    {
        wireTouchCount++;
        if(wireTouchCount >= 10)
        {
            triggerFlag(9, true);
        }
    }

    public final void countBlastSurvived()
    {
        blastSurvivedCount++;
        if(blastSurvivedCount >= 10)
        {
            triggerFlag(8, true);
        }
    }

    public final char[] getTitleAt(int index)
    {
        int textId = -1;
        // Index n yields text id 34 + n, e.g. index 3 gives 37; indices outside 0 to 9 keep -1 and
        // return null.
        switch(index)
        {
        case 0:
            textId = 34;
            break;

        case 1:
            textId = 35;
            break;

        case 2:
            textId = 36;
            break;

        case 3:
            textId = 37;
            break;

        case 4:
            textId = 38;
            break;

        case 5:
            textId = 39;
            break;

        case 6:
            textId = 40;
            break;

        case 7:
            textId = 41;
            break;

        case 8:
            textId = 42;
            break;

        case 9:
            textId = 43;
            break;
        }
        if(textId != -1)
        {
            // The cast fails with ClassCastException unless the runtime object is a GameScreen.
            return getTextAtTag(textId, ((GameScreen)this).getMessages(), 0);
        } else
        {
            return null;
        }
    }

    public final char[] getDetailAt(int index)
    {
        int textId = -1;
        // Index n yields text id 130 + n, looked up in getLabels() with last argument 1 instead of
        // the message table.
        switch(index)
        {
        case 0:
            textId = 130;
            break;

        case 1:
            textId = 131;
            break;

        case 2:
            textId = 132;
            break;

        case 3:
            textId = 133;
            break;

        case 4:
            textId = 134;
            break;

        case 5:
            textId = 135;
            break;

        case 6:
            textId = 136;
            break;

        case 7:
            textId = 137;
            break;

        case 8:
            textId = 138;
            break;

        case 9:
            textId = 139;
            break;
        }
        if(textId != -1)
        {
            return getTextAtTag(textId, getLabels(), 1);
        } else
        {
            return null;
        }
    }

    public abstract char[][] getLabels();

    /**
     * Indexed 0 to 9; firedFlags only ever goes from false to true, through triggerFlag.
     */
    private boolean firedFlags[];
    private boolean flagValues[];
    public int kickCount;
    public int bombKillCount;
    public int ratKillCount;
    public int closeKillCount;
    public int wireTouchCount;
    public int blastSurvivedCount;
}
