package com.galnevel.core.b.a.card;

/**
 * Element type of CardList.
 */
public class Card {
}
