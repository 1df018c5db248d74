/*
 * One page of a mortgage calculator, chosen by the position argument: 0 business loan, 1 provident
 * fund loan, 2 combined. onCreateView relabels the fields and fills default rates for that
 * position. onClick parses the inputs and calls repayment once, or twice on the combined page with
 * the two results added term by term, then fills the result views.
 */
package com.zalridex.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.util.T;
import com.zalridex.view.R;

/**
 * 房贷计算器的一页：0 商业贷款，1 公积金贷款，2 组合贷款（商业贷款与公积金贷款两笔相加）。
 * 按等额本息或等额本金算出月供、支付利息和还款总额。
 */
public class SuperAwesomeCardFragment extends Fragment implements View.OnClickListener {

	private static final String ARG_POSITION = "position";
	private static final int COMBINED = 2;

	private int position;

	@ViewInject(R.id.loan_amount_label_tv)
	private TextView amountLabelTv;
	@ViewInject(R.id.loan_amount_et)
	private EditText amountEt;
	@ViewInject(R.id.loan_rate_label_tv)
	private TextView rateLabelTv;
	@ViewInject(R.id.loan_rate_et)
	private EditText rateEt;
	@ViewInject(R.id.loan_fund_amount_ll)
	private LinearLayout fundAmountLl;
	@ViewInject(R.id.loan_fund_amount_et)
	private EditText fundAmountEt;
	@ViewInject(R.id.loan_fund_rate_ll)
	private LinearLayout fundRateLl;
	@ViewInject(R.id.loan_fund_rate_et)
	private EditText fundRateEt;
	@ViewInject(R.id.loan_years_et)
	private EditText yearsEt;
	@ViewInject(R.id.loan_method_principal_rb)
	private RadioButton principalRb;
	@ViewInject(R.id.loan_calculate_btn)
	private Button calculateBtn;
	@ViewInject(R.id.loan_result_ll)
	private LinearLayout resultLl;
	@ViewInject(R.id.loan_monthly_tv)
	private TextView monthlyTv;
	@ViewInject(R.id.loan_decrease_tv)
	private TextView decreaseTv;
	@ViewInject(R.id.loan_interest_tv)
	private TextView interestTv;
	@ViewInject(R.id.loan_total_tv)
	private TextView totalTv;

	public static SuperAwesomeCardFragment newInstance(int position) {
		SuperAwesomeCardFragment fragment = new SuperAwesomeCardFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_POSITION, position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments set by newInstance; position decides the labels and the combined
		// branch.
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_loan_calculator, container, false);
		ViewUtils.inject(this, view);
		// Position 1 switches the main rate label and default to the fund rate, while positions 0
		// and 2 start the main rate at the business default.
		if (position == 1) {
			rateLabelTv.setText(R.string.loan_fund_rate);
			rateEt.setText(R.string.loan_default_fund_rate);
		} else {
			rateEt.setText(R.string.loan_default_business_rate);
		}
		// The combined page shows a second amount and rate for the fund part, and its main amount
		// becomes the business portion.
		if (position == COMBINED) {
			amountLabelTv.setText(R.string.loan_business_amount);
			fundAmountLl.setVisibility(View.VISIBLE);
			fundRateLl.setVisibility(View.VISIBLE);
			fundRateEt.setText(R.string.loan_default_fund_rate);
		}
		calculateBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		boolean equalPrincipal = principalRb.isChecked();
		double[] result;
		try {
			// Years become months, and amounts entered in units of ten thousand become yuan: 30
			// years and 100 give 360 months and 1,000,000.
			int months = Integer.parseInt(yearsEt.getText().toString().trim()) * 12;
			double amount = Double.parseDouble(amountEt.getText().toString().trim()) * 10000;
			double rate = Double.parseDouble(rateEt.getText().toString().trim());
			// A zero or negative term or main amount stops here with the same message as
			// unparseable input.
			if (months <= 0 || amount <= 0) {
				T.showShort(getActivity(), getString(R.string.loan_input_incomplete));
				return;
			}
			result = repayment(amount, rate, months, equalPrincipal);
			if (position == COMBINED) {
				double fundAmount = Double.parseDouble(fundAmountEt.getText().toString().trim()) * 10000;
				double fundRate = Double.parseDouble(fundRateEt.getText().toString().trim());
				double[] fund = repayment(fundAmount, fundRate, months, equalPrincipal);
				// The element-wise sum is valid because both loans use the same months and method,
				// so the first payment, decrease, interest and total each add up.
				for (int i = 0; i < result.length; i++) {
					result[i] += fund[i];
				}
			}
		} catch (NumberFormatException e) {
			T.showShort(getActivity(), getString(R.string.loan_input_incomplete));
			return;
		}
		resultLl.setVisibility(View.VISIBLE);
		if (equalPrincipal) {
			monthlyTv.setText(getString(R.string.loan_first_month, result[0]));
			decreaseTv.setText(getString(R.string.loan_decrease, result[1]));
			decreaseTv.setVisibility(View.VISIBLE);
		} else {
			monthlyTv.setText(getString(R.string.loan_monthly, result[0]));
			decreaseTv.setVisibility(View.GONE);
		}
		interestTv.setText(getString(R.string.loan_interest, result[2]));
		totalTv.setText(getString(R.string.loan_total, result[3]));
	}

	/**
	 * 一笔贷款的还款，principal 为本金（元），yearRate 为年利率（百分数），months 为期数。
	 * 返回 {首月月供, 每月递减额, 支付利息, 还款总额}；等额本息每月月供相同，递减额为 0。
	 */
	static double[] repayment(double principal, double yearRate, int months, boolean equalPrincipal) {
		// Converts an annual percentage to a monthly fraction: 4.9 becomes 0.049 / 12, about
		// 0.0040833.
		double monthRate = yearRate / 100 / 12;
		if (equalPrincipal) {
			// 等额本金：每月还本金 P/n，加上剩余本金当月的利息
			double monthPrincipal = principal / months;
			// Interest on a balance that falls by P/n each month sums to P·r·(n+1)/2. P 120000, r
			// 0.005, n 12 gives 3900, with a first month of 10000 + 600 and each later month 50
			// less.
			double interest = principal * monthRate * (months + 1) / 2;
			return new double[] { monthPrincipal + principal * monthRate, monthPrincipal * monthRate,
					interest, principal + interest };
		}
		// 等额本息：月供 = P·r·(1+r)^n / ((1+r)^n − 1)
		double monthly;
		// A zero rate would turn the formula into 0/0, so the principal is simply split evenly.
		if (monthRate == 0) {
			monthly = principal / months;
		} else {
			double pow = Math.pow(1 + monthRate, months);
			// For P 100000, r 0.005, n 12, pow is about 1.0616778, monthly about 8606.64 and total
			// about 103279.7.
			monthly = principal * monthRate * pow / (pow - 1);
		}
		double total = monthly * months;
		return new double[] { monthly, 0, total - principal, total };
	}

}
