/*
 * onCreate decodes the item and either decodes the cart line being edited or builds a new one.
 * Everything else works on that single line object, cartItem. onCreateView builds radio groups and
 * check boxes from the item's option and add-on attributes, and their listeners write each choice
 * into cartItem right away. The quantity buttons change cartItem, and updateTotal redraws from it
 * after every change. saveToCart copies the instruction onto the line and hands it to CartManager,
 * so onCreate must have run before any view exists.
 */
package com.galnevel.sections.catalog.itemdetail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.sections.catalog.CartManager;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.Addon;
import com.galnevel.sections.catalog.entity.AttributeOption;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.Option;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemOptionModel;
import com.google.gson.Gson;

import java.util.List;

/**
 * Item screen opened from the menu or the cart: photo, name, description and price, one choice
 * for each option attribute, any number of add-ons, a special instruction and the quantity. The
 * arguments are "Item" (the item as JSON), "isFromEdit" and, when editing, "SingleCartItem" (the
 * cart line as JSON). The button adds a new cart line or, when editing, replaces the line.
 */
public class ItemDetailFragment extends TopBarScreen implements View.OnClickListener {

    /**
     * Decoded from the "Item" argument; its option and add-on lists decide which controls get
     * built.
     */
    private Item item;
    private boolean isFromEdit;
    /**
     * The line being built or edited. Every listener writes into it, updateTotal reads from it,
     * and it is the only thing saved to the cart.
     */
    private SingleCartItemModel cartItem;

    /**
     * Kept as fields because updateTotal and saveToCart read them after onCreateView returns.
     */
    private TextView quantityView;
    private TextView totalView;
    private EditText instructionInput;
    private AppCompatButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        Bundle args = getArguments();
        // getArguments() must not be null here, and "Item" must hold the item's JSON.
        item = gson.fromJson(args.getString("Item"), Item.class);
        isFromEdit = args.getBoolean("isFromEdit");
        String cartItemJson = args.getString("SingleCartItem");
        // A line is decoded only when editing with line JSON present; an edit without it falls
        // back to a new line built from the item, just as in an add.
        if (isFromEdit && cartItemJson != null) {
            cartItem = gson.fromJson(cartItemJson, SingleCartItemModel.class);
        } else {
            cartItem = CatalogFacade.buildCartItem(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ivItemImage);
        TextView nameView = (TextView) rootView.findViewById(R.id.tvItemName);
        TextView descriptionView = (TextView) rootView.findViewById(R.id.tvItemDescription);
        TextView priceView = (TextView) rootView.findViewById(R.id.tvItemPrice);
        LinearLayout optionsLayout = (LinearLayout) rootView.findViewById(R.id.llOptions);
        LinearLayout addonsLayout = (LinearLayout) rootView.findViewById(R.id.llAddons);
        quantityView = (TextView) rootView.findViewById(R.id.tvQuantity);
        totalView = (TextView) rootView.findViewById(R.id.tvTotal);
        instructionInput = (EditText) rootView.findViewById(R.id.etSpecialInstruction);
        addButton = (AppCompatButton) rootView.findViewById(R.id.btnAddToCart);

        nameView.setText(item.getName());
        descriptionView.setText(item.getDescription());
        // The unit price after discount; the line total goes to totalView instead.
        priceView.setText(CatalogFacade.getPriceHtml(String.valueOf(item.getDiscountedPrice())));
        // Only the first photo's large image is loaded; with no photos the image view is hidden.
        if (item.getPhoto().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(R.drawable.no_image_logo)
                    .error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(this).load(item.getPhoto().get(0).getLargeImg()).apply(options).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The groups are built before the first updateTotal, so each option attribute's default
        // choice is already on cartItem when the total is first shown.
        for (Option option : item.getOption()) {
            addOptionGroup(inflater, optionsLayout, option);
        }
        for (Addon addon : item.getAddon()) {
            addAddonGroup(inflater, addonsLayout, addon);
        }
        // A section with no attributes is hidden along with its empty layout.
        optionsLayout.setVisibility(item.getOption().isEmpty() ? View.GONE : View.VISIBLE);
        addonsLayout.setVisibility(item.getAddon().isEmpty() ? View.GONE : View.VISIBLE);

        // Any quantity below 1 is raised to 1, the same floor the minus button keeps.
        if (cartItem.getQuantity() < 1) {
            cartItem.setQuantity(1);
        }
        instructionInput.setText(cartItem.getSpecialinstructionLocal());
        addButton.setText(isFromEdit ? R.string.btn_label_update_cart : R.string.btn_label_add_to_cart);
        int buttonColor = Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        addButton.setBackgroundColor(buttonColor);
        addButton.setTextColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
        // An unavailable item disables the button and its label replaces the add or update text
        // set above.
        if (!item.isAvailable()) {
            addButton.setEnabled(false);
            addButton.setText(R.string.msg_item_out_of_stock);
        }

        rootView.findViewById(R.id.ibPlus).setOnClickListener(this);
        rootView.findViewById(R.id.ibMinus).setOnClickListener(this);
        rootView.findViewById(R.id.ivClose).setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Runs last, so the first total already includes the default options chosen while the
        // groups were built.
        updateTotal();
        return rootView;
    }

    /**
     * One radio group per option attribute. The line's current choice is checked, or the first
     * option when the line has none yet, since every option attribute needs exactly one choice.
     */
    private void addOptionGroup(LayoutInflater inflater, LinearLayout parent, final Option option) {
        TextView header = (TextView) inflater.inflate(R.layout.row_item_detail_attribute_header, parent, false);
        header.setText(option.getName());
        parent.addView(header);
        RadioGroup group = new RadioGroup(mActivity);
        group.setOrientation(RadioGroup.VERTICAL);
        parent.addView(group);
        // Null when the line has no choice for this attribute yet, as with a new line.
        ItemOptionModel current = cartItem.getCurrentOptionforAttributeID(option.getId());
        List<AttributeOption> attributeOptions = option.getAttributeOption();
        for (int i = 0; i < attributeOptions.size(); i++) {
            final AttributeOption attributeOption = attributeOptions.get(i);
            RadioButton radioButton = new RadioButton(mActivity);
            // RadioGroup tracks its checked child by id, so each button gets a unique one.
            radioButton.setId(View.generateViewId());
            radioButton.setText(attributeLabel(attributeOption));
            group.addView(radioButton);
            // With a current choice, the option whose id matches is checked; with none, index 0
            // is. For example, options [Small, Large] on a new line check Small.
            boolean checked = current != null ? attributeOption.getId().equals(current.attribute_option_id) : i == 0;
            if (checked) {
                // Checked before the listener is attached, so this first check does not fire it;
                // selectOption is called directly instead.
                radioButton.setChecked(true);
                // Storing the default means a line saved without any touch still carries one
                // choice for each option attribute.
                selectOption(option, attributeOption);
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The button that loses its check also reports, with false; only the newly
                    // checked one updates the line.
                    if (isChecked) {
                        selectOption(option, attributeOption);
                        updateTotal();
                    }
                }
            });
        }
    }

    private void selectOption(Option option, AttributeOption attributeOption) {
        // Passed with the attribute id so the line keeps at most one choice per attribute, as
        // ItemOptionModel requires; the price stays a string.
        cartItem.updateOptionList(option.getId(), new ItemOptionModel(option.getId(), option.getName(),
                attributeOption.getId(), attributeOption.getName(), attributeOption.getPrice()));
    }

    /**
     * One check box per add-on option; the line's add-ons of this attribute are replaced by the
     * checked ones on every change.
     */
    private void addAddonGroup(LayoutInflater inflater, LinearLayout parent, final Addon addon) {
        TextView header = (TextView) inflater.inflate(R.layout.row_item_detail_attribute_header, parent, false);
        header.setText(addon.getName());
        parent.addView(header);
        // The line's add-ons for this attribute, used here only to pre-check the boxes.
        List<ItemAddonModel> current = cartItem.getCurrentAddonListforAttributeID(addon.getId());
        for (final AttributeOption attributeOption : addon.getAttributeOption()) {
            CheckBox checkBox = new CheckBox(mActivity);
            checkBox.setText(attributeLabel(attributeOption));
            for (ItemAddonModel addonModel : current) {
                if (attributeOption.getId().equals(addonModel.attribute_option_id)) {
                    // Set before the listener is attached, so pre-checking does not add the add-on
                    // a second time.
                    checkBox.setChecked(true);
                }
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Read again on each change, not taken from the list above, and then written
                    // back whole with updateAddonsList.
                    List<ItemAddonModel> selected = cartItem.getCurrentAddonListforAttributeID(addon.getId());
                    if (isChecked) {
                        selected.add(new ItemAddonModel(addon.getId(), addon.getName(), attributeOption.getId(),
                                attributeOption.getName(), attributeOption.getPrice()));
                    } else {
                        // Walks backwards so that a removal does not shift entries not yet
                        // checked; every entry with this option id goes, duplicates included.
                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (selected.get(i).attribute_option_id.equals(attributeOption.getId())) {
                                selected.remove(i);
                            }
                        }
                    }
                    cartItem.updateAddonsList(addon.getId(), selected);
                    updateTotal();
                }
            });
            parent.addView(checkBox);
        }
    }

    /**
     * "Name" or "Name (+ price)" when the option costs extra.
     */
    private CharSequence attributeLabel(AttributeOption attributeOption) {
        String price = attributeOption.getPrice();
        // A blank or zero price shows only the name; for example "0.00" parses to 0 and gives just
        // "Cheese". A price that is not a number makes parseFloat throw.
        if (TextUtils.isEmpty(price) || Float.parseFloat(price) == 0) {
            return attributeOption.getName();
        }
        return attributeOption.getName() + " (+ " + CatalogFacade.getPriceHtml(price) + ")";
    }

    /**
     * Every change to an option, an add-on or the quantity calls this afterwards, so both views
     * match cartItem.
     */
    private void updateTotal() {
        quantityView.setText(String.valueOf(cartItem.getQuantity()));
        totalView.setText(CatalogFacade.getPriceHtml(String.valueOf(cartItem.getTotalDiscountedPrice())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibPlus:
                // There is no upper limit on the quantity here.
                cartItem.setQuantity(cartItem.getQuantity() + 1);
                updateTotal();
                break;
            case R.id.ibMinus:
                // At quantity 1 the press does nothing, and the total is not redrawn.
                if (cartItem.getQuantity() > 1) {
                    cartItem.setQuantity(cartItem.getQuantity() - 1);
                    updateTotal();
                }
                break;
            case R.id.ivClose:
                // Goes back without calling CartManager, so the changes reach no cart line.
                mActivity.onBackPressed();
                break;
            case R.id.btnAddToCart:
                saveToCart();
                break;
            default:
                break;
        }
    }

    private void saveToCart() {
        // The instruction is read only now, trimmed, so typing alone changes nothing on the line.
        cartItem.setSpecialinstructionLocal(instructionInput.getText().toString().trim());
        if (isFromEdit) {
            // The edited line keeps its id, so updateCartItem replaces it.
            CartManager.getInstance(mActivity).updateCartItem(cartItem);
        } else {
            // A new line is added, and only adding shows the confirmation toast.
            CartManager.getInstance(mActivity).addCartItem(cartItem);
            ToastUtils.showShortToast(mActivity, getString(R.string.toast_item_added_to_cart, item.getName()));
        }
        // Leaves the screen after either kind of save.
        mActivity.onBackPressed();
    }
}
