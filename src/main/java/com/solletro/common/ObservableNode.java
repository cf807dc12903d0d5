package com.solletro.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * A node of the game's scene, known by id, that views can follow. The C++ side moves it with
 * setPosition, and its observers hear each move.
 */
public class ObservableNode extends Observable {

	private static final Map<Integer, ObservableNode> nodes = new HashMap<Integer, ObservableNode>();

	private float x;
	private float y;

	private static synchronized ObservableNode get(int id) {
		ObservableNode node = nodes.get(id);
		if (node == null) {
			node = new ObservableNode();
			nodes.put(id, node);
		}
		return node;
	}

	public static void observe(int id, Observer observer) {
		get(id).addObserver(observer);
	}

	/**
	 * Called from C++ when the node with this id moves.
	 */
	public static void setPosition(int id, float x, float y) {
		ObservableNode node = get(id);
		node.x = x;
		node.y = y;
		node.setChanged();
		node.notifyObservers();
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
