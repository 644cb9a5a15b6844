/*
 * Carries one product's data between the backend, the local table and the screens. The column
 * constructor fills every stored field and leaves the two screen-only flags false. The Parcel
 * constructor and writeToParcel move all 34 fields, both flags included, in one fixed sequence.
 * CREATOR is how Android rebuilds the object from a Parcel. Most fields are only read through
 * getters; favorite, animate and chatSelected are the only ones with setters.
 */
package com.branetix.biggleapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product as the search backend returns it (the _source of a hit) and as PRODUCT_TABLE stores
 * it. Parcelable, so screens can hand products to each other in a Bundle.
 */
public class Product implements Parcelable {
    /**
     * Filled from the first column value; no getter exposes it, yet it is parcelled like every
     * other field.
     */
    private int id;
    private String modifiedDate;
    private String status;
    private String productId;
    private String brand;
    private String category;
    private String code;
    private String description;
    private String merchantProductId;
    private String name;
    /**
     * Prices and discounts are kept as text as received, so any arithmetic on them needs parsing
     * first.
     */
    private String price;
    private String discountPrice;
    /**
     * One of three int fields, moved with writeInt and readInt; the others use writeString, except
     * for the two flag bytes at the end.
     */
    private int quantity;
    private String url;
    private String weight;
    private String merchantName;
    private String merchantId;
    private String merchantCategory;
    private String biggleDiscount;
    /**
     * Kept as an int; setFavorite is the only way to change it once built, and no getter reads it
     * back.
     */
    private int favorite;
    /**
     * Ten separate image slots rather than a list, so adding a slot means touching the
     * constructor, both parcel methods and a new getter.
     */
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    private String image6;
    private String image7;
    private String image8;
    private String image9;
    private String image10;
    private String promoType;
    private String promoBased;
    /**
     * Set when the favourite icon of this product should fade in on the next bind; never sent by
     * the backend.
     */
    private boolean animate;
    /**
     * True while the product is picked for a chat group; never sent by the backend.
     */
    private boolean chatSelected;

    /**
     * Copies each argument into the field of the same name, in the order of the PRODUCT_TABLE
     * columns that ProductDao reads.
     */
    public Product(int id, String modifiedDate, String status, String productId, String brand, String category, String code, String description, String merchantProductId, String name, String price, String discountPrice, int quantity, String url, String weight, String merchantName, String merchantId, String merchantCategory, String biggleDiscount, int favorite, String image1, String image2, String image3, String image4, String image5, String image6, String image7, String image8, String image9, String image10, String promoType, String promoBased) {
        this.id = id;
        this.modifiedDate = modifiedDate;
        this.status = status;
        this.productId = productId;
        this.brand = brand;
        this.category = category;
        this.code = code;
        this.description = description;
        this.merchantProductId = merchantProductId;
        this.name = name;
        this.price = price;
        this.discountPrice = discountPrice;
        this.quantity = quantity;
        this.url = url;
        this.weight = weight;
        this.merchantName = merchantName;
        this.merchantId = merchantId;
        this.merchantCategory = merchantCategory;
        this.biggleDiscount = biggleDiscount;
        this.favorite = favorite;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.image6 = image6;
        this.image7 = image7;
        this.image8 = image8;
        this.image9 = image9;
        this.image10 = image10;
        this.promoType = promoType;
        this.promoBased = promoBased;
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected Product(Parcel in) {
        // Each read must match the write at the same position in writeToParcel, because a Parcel
        // has no field names: one reordered or missing line shifts every later value into the
        // wrong field.
        id = in.readInt();
        modifiedDate = in.readString();
        status = in.readString();
        productId = in.readString();
        brand = in.readString();
        category = in.readString();
        code = in.readString();
        description = in.readString();
        merchantProductId = in.readString();
        name = in.readString();
        price = in.readString();
        discountPrice = in.readString();
        quantity = in.readInt();
        url = in.readString();
        weight = in.readString();
        merchantName = in.readString();
        merchantId = in.readString();
        merchantCategory = in.readString();
        biggleDiscount = in.readString();
        favorite = in.readInt();
        image1 = in.readString();
        image2 = in.readString();
        image3 = in.readString();
        image4 = in.readString();
        image5 = in.readString();
        image6 = in.readString();
        image7 = in.readString();
        image8 = in.readString();
        image9 = in.readString();
        image10 = in.readString();
        promoType = in.readString();
        promoBased = in.readString();
        // A byte of 1 becomes true and 0 becomes false; for example, animate written as (byte) 1
        // reads back as 1 != 0, which is true.
        animate = in.readByte() != 0;
        chatSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR; createFromParcel defers to
     * the Parcel constructor, and newArray makes an empty array of the requested size.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor reads back, so change both
        // together.
        dest.writeInt(id);
        dest.writeString(modifiedDate);
        dest.writeString(status);
        dest.writeString(productId);
        dest.writeString(brand);
        dest.writeString(category);
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(merchantProductId);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(discountPrice);
        dest.writeInt(quantity);
        dest.writeString(url);
        dest.writeString(weight);
        dest.writeString(merchantName);
        dest.writeString(merchantId);
        dest.writeString(merchantCategory);
        dest.writeString(biggleDiscount);
        dest.writeInt(favorite);
        dest.writeString(image1);
        dest.writeString(image2);
        dest.writeString(image3);
        dest.writeString(image4);
        dest.writeString(image5);
        dest.writeString(image6);
        dest.writeString(image7);
        dest.writeString(image8);
        dest.writeString(image9);
        dest.writeString(image10);
        dest.writeString(promoType);
        dest.writeString(promoBased);
        // Each flag goes out as one byte, 1 for true and 0 for false, so both flags survive being
        // passed through a Bundle.
        dest.writeByte((byte) (animate ? 1 : 0));
        dest.writeByte((byte) (chatSelected ? 1 : 0));
    }

    public String getStatus() {
        return status;
    }

    public String getProductId() {
        return productId;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMerchantProductId() {
        return merchantProductId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getUrl() {
        return url;
    }

    public String getWeight() {
        return weight;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantCategory() {
        return merchantCategory;
    }

    public String getBiggleDiscount() {
        return biggleDiscount;
    }

    /**
     * This is the only setter of a stored field; it changes this object alone and writes nothing
     * to the table.
     */
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getImage5() {
        return image5;
    }

    public String getImage6() {
        return image6;
    }

    public String getImage7() {
        return image7;
    }

    public String getImage8() {
        return image8;
    }

    public String getImage9() {
        return image9;
    }

    public String getImage10() {
        return image10;
    }

    public String getPromoType() {
        return promoType;
    }

    public String getPromoBased() {
        return promoBased;
    }

    public boolean isAnimate() {
        return animate;
    }

    /**
     * Nothing in this class clears the flag again, so whoever sets it decides when it goes back to
     * false.
     */
    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public boolean isChatSelected() {
        return chatSelected;
    }

    /**
     * The selection lives on this instance, so it only sticks while the same object is kept; a
     * copy rebuilt from a Parcel keeps the value it had when it was written.
     */
    public void setChatSelected(boolean chatSelected) {
        this.chatSelected = chatSelected;
    }
}
