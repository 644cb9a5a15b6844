package com.branetix.biggleapp.adapters;

public interface SelectedImageInterface {
    /**
     * Callback that passes up to six image strings at once.
     */
    public void selectedImage(String image1,String image2,String image3,String image4,String image5,String image6);
}
