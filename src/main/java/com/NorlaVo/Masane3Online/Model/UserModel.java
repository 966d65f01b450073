package com.NorlaVo.Masane3Online.Model;

// The account user from signin, registerUser and updateProfile `data`.
public class UserModel {

    private String name;
    private String email;
    private String phone;
    private String image;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }
}
