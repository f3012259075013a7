/*
 * Holds the game settings in public fields that other code reads and writes directly. Both
 * constructors go through setOptions, and the no-argument one fills in the defaults from
 * resetToDefault.
 */
package com.cyvevo.classes;

public class Options {

    public Boolean takeRule;
    public Boolean showScores;
    public Boolean enforceTimeLimit;
    public Boolean allowHints;
    public int difficultyValue;
    public int timeLimitValue;
    /**
     * Neither constructor nor setOptions assigns this, so it stays null until a caller sets it.
     */
    public Boolean singlePlayer;
    /**
     * setOptions and resetToDefault leave this untouched, so a reset keeps the current player
     * role.
     */
    public Boolean myPlayer = true;


    public Options(Boolean takeRule, Boolean showScores, Boolean enforceTimeLimit, int difficultyValue, int timeLimitValue, Boolean allowHints) {

        setOptions(takeRule, showScores, enforceTimeLimit, difficultyValue, timeLimitValue, allowHints);
    }

    public Options() { resetToDefault(); }

    // Set all members of the options object
    public void setOptions(Boolean takeRule, Boolean showScores, Boolean enforceTimeLimit, int difficultyValue, int timeLimitValue, Boolean allowHints) {
        this.takeRule = takeRule;
        this.showScores = showScores;
        this.enforceTimeLimit = enforceTimeLimit;
        this.difficultyValue = difficultyValue;
        this.timeLimitValue = timeLimitValue;
        this.allowHints = allowHints;
    }

    // Set to deafult options
    public void resetToDefault() { setOptions(true, false, false, 2, 120, false); }

}
