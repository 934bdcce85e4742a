package com.e2g2.E2G2.enums;

/**
 * Global View types.
 *
 */
public enum EViewType {

  /**
   * The FIRST variants come just before their plain forms, so ordinals pair up as list then tile.
   */
  LIST_FIRST,
  LIST,
  TILE_FIRST,
  TILE;

}
