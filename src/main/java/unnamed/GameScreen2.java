package unnamed;

public abstract class GameScreen2 extends LocalizedText
{
    public final FrameSequence createScene(int stateIndex)
    {
        FrameSequence self = state;

        switch(stateIndex)
        {
            case 2:
                beginState(2, -3, null, -1, 40, getStartTag(),
                           getRetryTag());
                addPendingEntry(2, 0,
                                getTextAtTag(141, getStrings(), 2),
                                null, -4);
                self = commitState(2);
                break;

            case 40:
                beginState(40, -2,
                           getTextAtTag(2, getMessages(), 0),
                           -2, -1, getPlayTag(),
                           getExitTag());
                addPendingEntry(40, 0,
                                getTextAtTag(1, getMessages(), 0),
                                null, -1);
                addPendingEntry(40, 1,
                                getTextAtTag(140, getStrings(), 2),
                                null, 2);
                addPendingEntry(40, 3, soundOn ?
                                getTextAtTag(14, getMessages(), 0) :
                                getTextAtTag(15, getMessages(), 0),
                                null, -1);
                addPendingEntry(40, 1,
                                getTextAtTag(24, getMessages(), 0),
                                null, 14);
                addPendingEntry(40, 5,
                                getTextAtTag(142, getStrings(), 2),
                                null, 41);
                self = commitState(40);
                break;

            case 41:
                beginState(41, -3, null, -1, 40,
                           getStartTag(), getRetryTag());
                addPendingEntry(41, 0,
                                getTextAtTag(143, getStrings(), 2),
                                null, -4);
                self = commitState(41);
                break;

            case 14:
                self = buildSubmenu(stateIndex, 40);
                break;
        }

        return self;
    }

    public final void resetScene()
    {
        clearState();
    }

    public final void processInput(FrameSequence frames, int action)
    {
        int cursorPos = frames.getCurrentValue();

        switch(action)
        {
            case 10:
            case 13:
            case 14:
            case 15:if(!isFinished())
                {
                    advancePage();
                    return;
                }

                setState(frames.indexOfHandle(getExitTag()));
                break;

            case 40:if(cursorPos == 0)
                {
                    nextIndex();
                    stop(0);
                    return;
                }
                if(cursorPos != 3)
                    break;

                setSoundOn(!soundOn);
                saveSlotB(-1);

                if(soundOn)
                    play(0, 1);

                // rebuild the menu so the sound entry shows the new state, keeping the cursor
                int i = state.getCurrent();
                setState(40);
                state.setCurrent(i);
                return;
        }

    }

    public final void onEvent(int action, Object callbackData)
    {
        switch(action)
        {
            case 2:
                if(callbackData == getStartTag())
                {
                    nextIndex();
                    stop(0);
                    onGameOver();
                } else {
                    setState(40);
                }
                break;

            case 40:if(callbackData == getExitTag())
                {
                    nextIndex();
                    stop(0);
                }
                break;

            case 41:if(callbackData == getStartTag())
                {
                    clearState();
                    pop();
                    nextIndex();
                    onEvent(3);
                } else {
                    setState(40);
                    return;
                }
                break;
            default:
                break;
        }
    }

    public abstract FrameSequence buildSubmenu(int screenId, int arg);

    public abstract void onGameOver();

    public abstract void onEvent(int mode);

    public abstract void pushState(int index);

    public abstract int nextIndex();

    public abstract Object getMenuTag();

    public abstract Object getOptionsTag();

    public abstract Object getRetryTag();

    public abstract Object getHelpTag();

    public abstract Object getPauseTag();

    public abstract Object getPlayTag();

    public abstract Object getStartTag();

    public abstract Object getSoundTag();

    public abstract Object getExitTag();

    public abstract Object getScoreTag();

    public abstract char[][] getStrings();

    public abstract char[][] getMessages();

    public abstract char[] getHintChars();

    public abstract char[] getTitleChars();
}
