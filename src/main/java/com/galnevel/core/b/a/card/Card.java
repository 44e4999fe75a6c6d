/*
 * Serializable card entry with no fields, parcelled by CardList through Java serialization.
 */
package com.galnevel.core.b.a.card;

import java.io.Serializable;

public class Card implements Serializable {
}
