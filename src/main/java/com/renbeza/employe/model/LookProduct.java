/*
 * Immutable value for one product entry with a title, an image id and a type, built through the
 * nested Builder. The Builder collects values through chained setters, and create passes itself to
 * the private constructor, which copies them into final fields that cannot change afterwards.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class LookProduct implements Serializable{
    private final String title;
    private final  int imageId;
    private final int type;

    private LookProduct(Builder builder) {
        this.title = builder.title;
        this.imageId = builder.imageId;
        this.type = builder.type;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    public int getType() {
        return type;
    }
    /**
     * Unset builder fields stay null for title and 0 for imageId and type; one builder can call
     * create repeatedly, and later setter calls do not affect objects already created.
     */
    public static class Builder{
        private  String title;
        private  int imageId;
        private  int type;
        public Builder(){

        }
        public Builder setTitle(String title){
            this.title=title;
            return this;
        }
        public Builder setImageId(int imageId){
            this.imageId=imageId;
            return this;
        }
        public Builder setType(int type){
            this.type=type;
            return this;
        }
        public LookProduct create(){
            return  new LookProduct(this);
        }
    }
}
