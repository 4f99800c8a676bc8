// Stand-in for Tencent X5's ConsoleMessage (closed SDK): a line the page wrote to the console.
package com.tencent.smtt.export.external.interfaces;

/**
 * Empty in this stub; X5's ConsoleMessage gives the message, its source and its line.
 */
public interface ConsoleMessage {
}
