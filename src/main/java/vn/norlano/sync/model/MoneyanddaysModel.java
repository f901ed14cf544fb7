package vn.norlano.sync.model;

import java.util.List;

/**
 * Amounts that can be borrowed, as texts of whole dong in ascending order.
 */
public class MoneyanddaysModel {
    private List<String> moneys;

    public List<String> getMoneys() {
        return moneys;
    }
}
