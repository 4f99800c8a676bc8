// Stand-in for GeTui's GTCmdMessage (closed SDK): a receipt of a push command.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
