/*
 * Builds a string from phone keypad presses by multi-tap entry. Pressing one digit key again
 * cycles the last character through that key's letters, and a different key appends a new
 * character. At most one character is pending at a time, marked by the cursor on the last index
 * (length equals cursor + 1). It is committed by key -5, by a different letter key, or by
 * advanceAfterPause after 3000 ms without a tap; each of these moves the cursor to the end.
 * getCapitalizedText also runs that timeout check, so reading the text regularly drives the
 * commit, and keypadMode 10, 11 or 12 picks how digit keys are treated.
 */
package app.core;

import javax.microedition.lcdui.Canvas;

public class MultiTapEditor {

	private StringBuffer text;

	private int maxLength;
	private int lastKey;
	private int tapCount;
	private char lastChar;
	private int keypadMode;
	private int cursor;
	private long lastTapTime;

	public MultiTapEditor(String initialText, int maxLength, int keypadMode) {
	text = new StringBuffer(initialText);
	this.maxLength = maxLength;
	this.keypadMode = keypadMode;
	tapCount = 0;
	lastChar = ' ';
	// Starting the cursor at the end makes any initial text count as committed, with nothing
	// pending.
	cursor = initialText.length();
	}


	public int getCursor() {
		return cursor;
	}


	/**
	 * The cursor only ever lands on the text's end and inside 0..maxLength-1; any other request is
	 * ignored silently. For example, text "ab" with cursor 1 and delta 1 moves to 2 only when
	 * maxLength is at least 3.
	 */
	private void moveCursor(int delta) {
		if (cursor + delta < 0 || cursor + delta > maxLength - 1 || getLength() != cursor + delta)
			return;

		cursor += delta;
		recordTapTime();
	}

	private void recordTapTime() {
		lastTapTime = System.currentTimeMillis();
	}


	/**
	 * Returns true whenever the pause and pending conditions hold, even if moveCursor then
	 * declines the move at maxLength.
	 */
	public boolean advanceAfterPause() {
		if (System.currentTimeMillis() - lastTapTime >= 3000L && getLength() == getCursor() + 1) {
			recordTapTime();
			moveCursor(1);
			return true;
		}
		return false;
	}

	public String getCapitalizedText() {
	StringBuffer derivedText = new StringBuffer(text.toString());
	if (derivedText.length() > 0)
		derivedText.setCharAt(0, Character.toUpperCase(text.charAt(0)));
	// Each read can commit a pending character once the pause has passed.
	advanceAfterPause();
	return derivedText.toString();
   }


	/**
	 * Cursor, lastKey and tapCount keep their old values.
	 */
	public void setText(String text) {
		this.text = new StringBuffer(text);
	}

	public int getLength() {
		return (text.length() == 0) ? 0 : text.length();
	}

	/**
	 * Returns 1 for a delete key on empty text, 2 for key -20 or -21 on nonempty text, and 0
	 * otherwise.
	 */
	public int pressKey(int key) {
		int lastCharId = text.length() - 1;

		switch (key) {
			case 1000:
			case -22:
				if (lastCharId < 0) {
					return 1;
				}
				text.setLength(lastCharId);
				lastKey = key;
				tapCount = 0;
				// moveCursor(-1) succeeds only if the cursor was at the old end: "ab" with cursor
				// 2 becomes "a" with cursor 1. With "ab" pending at cursor 1, the cursor stays at
				// 1, which is again the end.
				moveCursor(-1);
				return 0;
			case -5:
				moveCursor(1);
				if (lastCharId >= 0) {
					lastKey = key;
					tapCount = 0;
				}
				return 0;
			case -20:
			case -21:
				if (lastCharId >= 0) {
					return 2;
				}
				return 0;
		}
		// Mode 10 cycles letters on keys 2-9 and mode 12 on keys 0-9, while mode 11 is handled
		// further down.
		if (keypadMode == 10 && (key >= Canvas.KEY_NUM2 && key <= Canvas.KEY_NUM9) || (keypadMode == 12 && key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)) {
			int KEYS_PER_NUMBER, START_CHAR_ID;
			recordTapTime();


			// The first character of the text starts with an uppercase letter
			if (text.length() == 0) {
				switch (key) {
					case Canvas.KEY_NUM2:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 65;
						break;
					case Canvas.KEY_NUM3:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 68;
						break;
					case Canvas.KEY_NUM4:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 71;
						break;
					case Canvas.KEY_NUM5:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 74;
						break;
					case Canvas.KEY_NUM6:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 77;
						break;
					case Canvas.KEY_NUM7:
						KEYS_PER_NUMBER = 4;
						START_CHAR_ID = 80;
						break;
					case Canvas.KEY_NUM8:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 84;
						break;
					case Canvas.KEY_NUM9:
						KEYS_PER_NUMBER = 4;
						START_CHAR_ID = 87;
						break;
					// Keys 0 and 1 have no letters: KEYS_PER_NUMBER is 0 and the start code equals
					// the key code itself.
					case Canvas.KEY_NUM0:
						KEYS_PER_NUMBER = 0;
						START_CHAR_ID = 48;
						break;
					case Canvas.KEY_NUM1:
						KEYS_PER_NUMBER = 0;
						START_CHAR_ID = 49;
						break;
					default:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 65;
						break;
				}
			} else {
				switch (key) {
					case Canvas.KEY_NUM2:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 97;
						break;
					case Canvas.KEY_NUM3:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 100;
						break;
					case Canvas.KEY_NUM4:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 103;
						break;
					case Canvas.KEY_NUM5:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 106;
						break;
					case Canvas.KEY_NUM6:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 109;
						break;
					case Canvas.KEY_NUM7:
						KEYS_PER_NUMBER = 4;
						START_CHAR_ID = 112;
						break;
					case Canvas.KEY_NUM8:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 116;
						break;
					case Canvas.KEY_NUM9:
						KEYS_PER_NUMBER = 4;
						START_CHAR_ID = 119;
						break;
					case Canvas.KEY_NUM0:
						KEYS_PER_NUMBER = 0;
						START_CHAR_ID = 48;
						break;
					case Canvas.KEY_NUM1:
						KEYS_PER_NUMBER = 0;
						START_CHAR_ID = 49;
						break;
					default:
						KEYS_PER_NUMBER = 3;
						START_CHAR_ID = 65;
						break;
				}
			}
			// The uppercase start code from an empty text lowercases to the same key's lowercase
			// start code, so a second press keeps counting instead of restarting.
			if (Character.toLowerCase(lastChar) != START_CHAR_ID) {
				tapCount = 0;
			}
			lastChar = (char)START_CHAR_ID;
			tapCount++;
			// With the cursor at the end nothing is pending, so the key's first letter is appended
			// as pending with tapCount 1.
			if (text.length() == getCursor()) {
				text.append((char)START_CHAR_ID);
				lastKey = key;
				tapCount = 1;
			} else if (keypadMode == 12 && KEYS_PER_NUMBER == 0) {
				// With a character pending, mode 12 keys 0 and 1 commit it and append the digit as
				// the new pending character.
				if (text.length() < maxLength) {
					if (text.length() != 0 && text.length() != getCursor())
						moveCursor(1);
					text.append((char)START_CHAR_ID);
					lastKey = key;
					tapCount = 0;
				}
			} else if (lastCharId >= 0 && lastKey == key) {
				// Repeated press of the same key cycles through its letters
				char newChar = (char)(START_CHAR_ID + (tapCount - 1) % KEYS_PER_NUMBER);
				// In mode 12, the tap after the last letter (the fifth tap on key 7) writes the
				// digit itself and restarts the cycle from zero.
				if (keypadMode != 10 && keypadMode == 12 && tapCount - 1 == KEYS_PER_NUMBER) {
					newChar = (char)key;
					tapCount = 0;
				}
				// In this branch KEYS_PER_NUMBER is never 0. For example, three more presses of
				// key 2 raise tapCount to 2, 3 and 4, giving start+1, start+2, then start+0 again.
				text.setCharAt(lastCharId, newChar);
			} else if (text.length() < maxLength) {
				// Commits the pending character before appending the new key's first letter.
				if (text.length() != 0)
					moveCursor(1);
				text.append((char)START_CHAR_ID);
				lastKey = key;
			}
		} else if (keypadMode == 11 && key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
			if (text.length() < maxLength) {
				if (text.length() != 0)
					moveCursor(1);
				// The character written is the key code; no letters cycle here, and a tap time is
				// recorded only through moveCursor.
				text.append((char)key);
			}
		}



		return 0;
	}
}
