package com.e2g2.E2G2;

/**
 * Constants shared by the models.
 */
public interface Const {
    /**
     * Which novelty list GetNoveltiesTask loads.
     */
    enum NoveltyType {
        CITY_NOVELTY, FOOD_NOVELTY, HEALTHY
    }
}
