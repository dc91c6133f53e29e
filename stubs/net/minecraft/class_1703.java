// Stand-in for the game's open screen; with no client here, there is nothing to resend.
package net.minecraft;

public class class_1703 {
    public void method_7623() {
    }
}
