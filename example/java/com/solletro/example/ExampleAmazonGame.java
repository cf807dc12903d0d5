package com.solletro.example;

/** The example game as built for the Amazon store. */
public class ExampleAmazonGame extends ExampleGame {
    @Override
    public int getActivityStoreType() {
        return AMAZON_STORE;
    }
}
