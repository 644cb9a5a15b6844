/*
 * Wraps product ids in a nested query.ids object whose type is fixed to productsData;
 * setProductIds passes the array down through Query to Ids.
 */
package com.branetix.biggleapp.model;

public class ProductDetailsRequest {

    private Query query;

    public ProductDetailsRequest() {
        query = new Query();
    }

    public void setProductIds(String[] productIds) {
        query.setValues(productIds);
    }

    private class Query {
        Ids ids;

        Query() {
            ids = new Ids();
        }

        public void setValues(String[] values) {
            ids.setValues(values);
        }

        private class Ids {
            String values[];
            String type;

            Ids() {
                type = "productsData";
            }

            /**
             * Keeps the caller's array reference, so later changes to that array show through.
             */
            public void setValues(String[] values) {
                this.values = values;
            }
        }
    }
}
