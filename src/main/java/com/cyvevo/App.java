/*
 * Program entry point: its only action is to construct a MainMenu.
 */
package com.cyvevo;

import com.cyvevo.screens.MainMenu;

public class App 
{
    public static void main( String[] args )
    {
        new MainMenu();
    }
}
