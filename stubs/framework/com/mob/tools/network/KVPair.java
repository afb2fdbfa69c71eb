package com.mob.tools.network;

/** Stand-in for the hosting framework: a name and its value. */
public class KVPair<T> {
	public final String name;
	public final T value;

	public KVPair(String name, T value) {
		this.name = name;
		this.value = value;
	}
}
