/*
 * Names four section kinds: location, loyalty, reservation, spend-loyalty redeem.
 */
package com.galnevel.sections.location;

public enum SectionType {
	LOCATION,
	LOYALTY,
	RESERVATION,
	SPEND_LOYALTY_REDEEM;
}
