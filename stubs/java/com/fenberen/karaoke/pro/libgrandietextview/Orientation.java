package com.fenberen.karaoke.pro.libgrandietextview;

/**
 * Direction of the GradienTextView sweep (replacement of the bundled gradient-text library).
 */
public enum Orientation {
	LEFT_TO_RIGHT
}
