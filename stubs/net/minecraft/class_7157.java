// Stand-in for the registry access handed to command registration.
package net.minecraft;

public interface class_7157 {
}
