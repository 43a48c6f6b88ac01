/*
 * Entry MIDlet that runs the game on a new MainGameCanvas screen.
 */
package com.ixtatec.wanted;

import com.ixtatec.game.Gamelet;

import unnamed.MainGameCanvas;

public class M extends Gamelet {
	
    public M() {    
        super(new MainGameCanvas());   
    }

}
