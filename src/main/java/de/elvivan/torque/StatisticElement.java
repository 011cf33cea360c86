package de.elvivan.torque;

/**
 * One bar of the statistics: how many revolutions (value) had a cadence or power (index).
 */
public class StatisticElement {

	public enum StatisticType { CADENCE, POWER }

	private final StatisticType type;
	private final int index;
	private final int value;

	public StatisticElement(StatisticType type, int index, int value) {
		this.type = type;
		this.index = index;
		this.value = value;
	}

	public StatisticType getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public int getValue() {
		return value;
	}
}
