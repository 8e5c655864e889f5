/*
 * Models one voiced operator as 35 byte-sized parameters that travel as a fixed 35-byte record.
 * writeTo and readFrom use the same field order, so a record written by one reads back through the
 * other. The constructor runs resetDefaults, which derives operatorIndex and keyOnSwitch from the
 * inherited index. clone, equals and toString each touch every field, so adding a parameter means
 * updating the declarations and all six of these methods in the same order.
 */
package app.voice;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoicedOperator extends Operator {
	
	/**
	 * Built from the class with that presentable name, so transfers carry VoicedOperator objects;
	 * the constructor installs it as the first entry of the inherited flavors array.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(VoicedOperator.class, "FS1R VOICED OPERATOR");
	
	/**
	 * The parameters
	 */
	private byte egRate1;
	/**
	 * Every parameter is a signed Java byte, so values 128 to 255 read from a stream are held as
	 * -128 to -1.
	 */
	private byte egRate2;
	private byte egRate3;
	private byte egRate4;
	private byte egLevel1;
	/**
	 * Kept apart from the inherited index: it is the sixth byte of the record, seeded from index
	 * by resetDefaults but overwritten by whatever readFrom reads.
	 */
	private byte operatorIndex;
	private byte egLevel2;
	private byte egLevel3;
	private byte egLevel4;
	private byte breakPoint;
	private byte leftDepth;
	private byte rightDepth;
	private byte leftCurve;
	private byte rightCurve;
	private byte rateScaling;
	private byte ampModSensitivity;
	private byte velocitySensitivity;
	private byte outputLevel;
	private byte oscillatorMode;
	private byte frequencyCoarse;
	private byte frequencyFine;
	private byte detune;
	private byte keyOnSwitch;
	private byte fixedFrequencyRange;
	private byte pitchEgRate2;
	private byte pitchEgRate3;
	private byte pitchEgRate4;
	private byte pitchEgLevel1;
	private byte pitchEgLevel2;
	private byte pitchEgLevel3;
	private byte pitchEgLevel4;
	private byte lfoDelay;
	private byte lfoRate;
	private byte lfoPitchDepth;
	private byte lfoAmpDepth;
	 
	/**
	 * Constructor method
	 */
	public VoicedOperator (Operator parent, int operatorIndex) {
		super(parent, operatorIndex);
		this.flavors[0] = FLAVOR;
		// Gives every new operator, including each clone before its fields are overwritten, the
		// default parameter set.
		resetDefaults();
	}

	/**
	 * Clone Method
	 */
	@Override
	public Object clone() {
		// The copy starts with defaults for the same parent and index; super.copyTo moves
		// base-class state and each line below overwrites one parameter, so a field left out here
		// would keep its default in the copy.
		VoicedOperator copy = new VoicedOperator(this.parent, this.index);
		super.copyTo(copy);
		copy.egRate1 = this.egRate1;
		copy.egRate2 = this.egRate2;
		copy.egRate3 = this.egRate3;
		copy.egRate4 = this.egRate4;
		copy.egLevel1 = this.egLevel1;
		copy.operatorIndex = this.operatorIndex;
		copy.egLevel2 = this.egLevel2;
		copy.egLevel3 = this.egLevel3;
		copy.egLevel4 = this.egLevel4;
		copy.breakPoint = this.breakPoint;
		copy.leftDepth = this.leftDepth;
		copy.rightDepth = this.rightDepth;
		copy.leftCurve = this.leftCurve;
		copy.rightCurve = this.rightCurve;
		copy.rateScaling = this.rateScaling;
	    copy.ampModSensitivity = this.ampModSensitivity;
		copy.velocitySensitivity = this.velocitySensitivity;
	    copy.outputLevel = this.outputLevel;
		copy.oscillatorMode = this.oscillatorMode;
		copy.frequencyCoarse  = this.frequencyCoarse;
		copy.frequencyFine = this.frequencyFine;
		copy.detune = this.detune;
		copy.keyOnSwitch = this.keyOnSwitch;
		copy.fixedFrequencyRange = this.fixedFrequencyRange;
		copy.pitchEgRate2 = this.pitchEgRate2;
		copy.pitchEgRate3 = this.pitchEgRate3;
		copy.pitchEgRate4 = this.pitchEgRate4;
		copy.pitchEgLevel1 = this.pitchEgLevel1;
		copy.pitchEgLevel2 = this.pitchEgLevel2;
		copy.pitchEgLevel3 = this.pitchEgLevel3;
		copy.pitchEgLevel4 = this.pitchEgLevel4;
		copy.lfoDelay = this.lfoDelay;
		copy.lfoRate = this.lfoRate;
		copy.lfoPitchDepth = this.lfoPitchDepth;
		copy.lfoAmpDepth = this.lfoAmpDepth;
		return copy;	
	}

	/**
	 * Write the parameters to the stream
	 */
	public final void writeTo(OutputStream os) throws IOException {
		// Writes exactly 35 bytes in declaration order; OutputStream.write(int) keeps the low
		// eight bits, so a field holding -1 goes out as 0xFF. The order must match readFrom.
		os.write(egRate1); //egRate1
		os.write(egRate2); //egRate2
		os.write(egRate3); //egRate3
		os.write(egRate4); //egRate4
		os.write(egLevel1); //egLevel1
		os.write(operatorIndex); //operatorIndex
		os.write(egLevel2); //egLevel2
		os.write(egLevel3); //egLevel3
		os.write(egLevel4); //egLevel4
		os.write(breakPoint); //breakPoint
		os.write(leftDepth); //leftDepth
		os.write(rightDepth); //rightDepth
		os.write(leftCurve); //leftCurve
		os.write(rightCurve); //rightCurve
		os.write(rateScaling); //rateScale
		os.write(ampModSensitivity); //ampModSensitivity
		os.write(velocitySensitivity); //velocitySensitivity
		os.write(outputLevel); //outputLevel
		os.write(oscillatorMode); //oscillatorMode;
		os.write(frequencyCoarse); //frequencyCoarse;
		os.write(frequencyFine); //frequencyFine;
		os.write(detune); //detune;
		os.write(keyOnSwitch); //keyOnSwitch;
		os.write(fixedFrequencyRange); //fixedFrequencyRange;	
		os.write(pitchEgRate2); //EG RATE 2
		os.write(pitchEgRate3); //EG RATE 3
		os.write(pitchEgRate4); //EG RATE 4
		os.write(pitchEgLevel1); //EG LEVEL 1
		os.write(pitchEgLevel2); //EG LEVEL 2
		os.write(pitchEgLevel3); //EG LEVEL 3
		os.write(pitchEgLevel4); //EG LEVEL 4
		os.write(lfoDelay); //DELAY
		os.write(lfoRate); //rATE
		os.write(lfoPitchDepth); //PitchDepth
		os.write(lfoAmpDepth); //Amp DEPTH
	}

	@Override
	public final String getDisplayName() {
		return "Voiced Operator";
	}

	/**
	 * readFrom
	 */
	public final void readFrom(InputStream is) throws IOException {
		// Reads 35 bytes in the order writeTo uses. read returns -1 at end of stream and the cast
		// keeps it as -1, so a short stream fills the remaining fields with -1 instead of
		// throwing.
		egRate1 = (byte)is.read(); // egRate1;
		egRate2 = (byte)is.read(); // egRate2;
		egRate3 = (byte)is.read(); // egRate3;
		egRate4 = (byte)is.read(); // egRate4;
		egLevel1 = (byte)is.read(); // egLevel1;
		operatorIndex = (byte)is.read(); // operatorIndex	
		egLevel2 = (byte)is.read(); // egLevel2;
		egLevel3 = (byte)is.read(); // egLevel3;
		egLevel4 = (byte)is.read(); // egLevel4;
		breakPoint = (byte)is.read();
		leftDepth = (byte)is.read(); // leftDepth;
		rightDepth = (byte)is.read(); // rightDepth;
		leftCurve = (byte)is.read(); // leftCurve;
		rightCurve = (byte)is.read(); // rightCurve;
		rateScaling = (byte)is.read(); // rateScaling;
		ampModSensitivity = (byte)is.read(); // ampModSensitivity;
		velocitySensitivity =(byte)is.read(); // velocitySensitivity;
		outputLevel = (byte)is.read(); // outputLevel;
		oscillatorMode = (byte)is.read(); // oscillatorMode;
		frequencyCoarse = (byte)is.read(); // frequencyCoarse;
		frequencyFine = (byte)is.read(); // frequencyFine;
		detune =  (byte)is.read(); // detune;
		keyOnSwitch =  (byte)is.read(); // on/off switch;
		fixedFrequencyRange =  (byte)is.read(); // frequency range;
		pitchEgRate2 =  (byte)is.read(); // rate2
		pitchEgRate3 =  (byte)is.read(); // rate3
		pitchEgRate4 =  (byte)is.read(); // rate4
		pitchEgLevel1 = (byte)is.read(); // level1
		pitchEgLevel2 = (byte)is.read(); // level2
		pitchEgLevel3 = (byte)is.read(); // level3
		pitchEgLevel4 = (byte)is.read(); // level4
		lfoDelay = (byte)is.read(); // lfo delay
		lfoRate = (byte)is.read(); // lfo rate
		lfoPitchDepth = (byte)is.read(); // lfo Pitch depth
		lfoAmpDepth = (byte)is.read(); // lfo amp depth
	}

	/**
	 * Reset Defaults
	 */
	@Override
	public final void resetDefaults() {
		egRate1 = 24;
		egRate2 = 1;
		egRate3 = 0;
		egRate4 = 0;
		egLevel1 = 56;
		// OR with zero leaves the value unchanged, so index 3 gives operatorIndex 3.
		operatorIndex = (byte) (0x00 | this.index);
		egLevel2 = 20;
		egLevel3 = 15;
		egLevel4 = 50;
		breakPoint = 50;
		leftDepth = 20;
		rightDepth = 20;
		leftCurve = 99;
		rightCurve = 99;
		rateScaling = 99;
		ampModSensitivity = 0;
		velocitySensitivity = 0;
		outputLevel = 20;
		oscillatorMode = 20;
		frequencyCoarse = 0;
		frequencyFine = 0;
		detune = 0;
		// Only the operator at index 0 starts with keyOnSwitch 99; every other index starts with
		// 0.
		if (this.index == 0) keyOnSwitch = 99; else keyOnSwitch = 0;
		fixedFrequencyRange = 39;
		pitchEgRate2 = 0;
		pitchEgRate3 = 0;
		pitchEgRate4 = 3;
		pitchEgLevel1 = 0;
		pitchEgLevel2 = 0;
		pitchEgLevel3 = 0;
		pitchEgLevel4 = 0;
		lfoDelay = 56;
		lfoRate = 7;
		lfoPitchDepth = 7;
		lfoAmpDepth = 7;
	}
	
	/**
	 * Is the operator editable
	 */
	@Override
	public final boolean isEditable() {
		return true;
	}
		
	/**
	 * Display name followed by the sum of all parameter values
	 */
	@Override
	public String toString() {
		// Shown one-based: index 0 displays as 1.
		String strIndex = Integer.toString(this.index + 1);
		String returnString = "";
		// Sums the signed field values in an int, so it cannot overflow: 35 fields of at most 127
		// give at most 4445. With defaults, index 0 gives "Voiced Operator 1 (811)", and any other
		// index n gives 712 + n, so index 1 shows 713.
		int ck = 0;
		ck += this.egRate1;
		ck += this.egRate2;
		ck += this.egRate3;
		ck += this.egRate4;
		ck += this.egLevel1;
		ck += this.operatorIndex;
		ck += this.egLevel2;
		ck += this.egLevel3;
		ck += this.egLevel4;
		ck += this.breakPoint;
		ck += this.leftDepth;
		ck += this.rightDepth;
		ck += this.leftCurve;
		ck += this.rightCurve;
		ck += this.rateScaling;
		ck += this.ampModSensitivity;
		ck += this.velocitySensitivity;
		ck += this.outputLevel;
		ck += this.oscillatorMode;
		ck += this.frequencyCoarse;
		ck += this.frequencyFine;
		ck += this.detune;
		ck += this.keyOnSwitch;
		ck += this.fixedFrequencyRange;
		ck += this.pitchEgRate2;
		ck += this.pitchEgRate3;
		ck += this.pitchEgRate4;
		ck += this.pitchEgLevel1;
		ck += this.pitchEgLevel2;
		ck += this.pitchEgLevel3;
		ck += this.pitchEgLevel4;
		ck += this.lfoDelay;
		ck += this.lfoRate;
		ck += this.lfoPitchDepth;
		ck += this.lfoAmpDepth;
		
		returnString = "Voiced Operator "+ strIndex + " ("+Integer.toString(ck)+")";
		return returnString;
	}	
		
	/**
	 * boolean EQUALS
	 */ 
	@Override
	public boolean equals(Object compare) {
		// Once super.equals passes, the cast requires compare to be a VoicedOperator, or
		// ClassCastException is thrown.
		if (!super.equals(compare)) return false;
		VoicedOperator compareTo = (VoicedOperator) compare;
	    // Then all 35 parameters must match exactly as signed bytes.
	    if (this.egRate1 != compareTo.egRate1) return false;
		if (this.egRate2 != compareTo.egRate2) return false;	
		if (this.egRate3 != compareTo.egRate3) return false;	
		if (this.egRate4 != compareTo.egRate4) return false;	
		if (this.egLevel1 != compareTo.egLevel1) return false;	
		if (this.operatorIndex != compareTo.operatorIndex) return false;	
		if (this.egLevel2 != compareTo.egLevel2) return false;
		if (this.egLevel3 != compareTo.egLevel3) return false;
		if (this.egLevel4 != compareTo.egLevel4) return false;
		if (this.breakPoint != compareTo.breakPoint) return false;
		if (this.leftDepth != compareTo.leftDepth) return false;
		if (this.rightDepth != compareTo.rightDepth) return false;
		if (this.leftCurve != compareTo.leftCurve) return false;
		if (this.rightCurve != compareTo.rightCurve) return false;
		if (this.rateScaling != compareTo.rateScaling) return false;
		if (this.ampModSensitivity != compareTo.ampModSensitivity) return false;
		if (this.velocitySensitivity != compareTo.velocitySensitivity) return false;
		if (this.outputLevel != compareTo.outputLevel) return false;
		if (this.oscillatorMode != compareTo.oscillatorMode) return false;
		if (this.frequencyCoarse != compareTo.frequencyCoarse) return false;
		if (this.frequencyFine != compareTo.frequencyFine) return false;
		if (this.detune != compareTo.detune) return false;
		if (this.keyOnSwitch != compareTo.keyOnSwitch) return false;
		if (this.fixedFrequencyRange != compareTo.fixedFrequencyRange) return false;
		if (this.pitchEgRate2 != compareTo.pitchEgRate2) return false;
		if (this.pitchEgRate3 != compareTo.pitchEgRate3) return false;
		if (this.pitchEgRate4 != compareTo.pitchEgRate4) return false;
		if (this.pitchEgLevel1 != compareTo.pitchEgLevel1) return false;
		if (this.pitchEgLevel2 != compareTo.pitchEgLevel2) return false;
		if (this.pitchEgLevel3 != compareTo.pitchEgLevel3) return false;
		if (this.pitchEgLevel4 != compareTo.pitchEgLevel4) return false;
		if (this.lfoDelay != compareTo.lfoDelay) return false;
		if (this.lfoRate != compareTo.lfoRate) return false;
		if (this.lfoPitchDepth != compareTo.lfoPitchDepth) return false;
		if (this.lfoAmpDepth != compareTo.lfoAmpDepth) return false;
		return true;
	}
}
