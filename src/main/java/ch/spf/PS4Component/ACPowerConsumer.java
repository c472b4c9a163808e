package ch.spf.PS4Component;

/**
 * Verbraucher von Wechselstromleistung.
 */
public interface ACPowerConsumer {
	/**
	 * Liefert die verbrauchte Leistung.
	 */
	public float getConsumedPower();
}
