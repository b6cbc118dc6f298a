/*
 * Shows a long fixed text as a scrollable page and leaves for the Resources screen on any command.
 * buildMenu turns the text into glyph codes with a shaper chosen from the stored option, then
 * builds an AnimatedPagedList over the content area from those codes. initCommands registers one
 * command strip with id 0, and paintHeader draws a fixed caption centred on the screen.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedPagedList;
import unnamed.AppContext;
import unnamed.ArabicFont;
import unnamed.ArabicGlyphFont;
import unnamed.BaseScreen;
import unnamed.FontRenderer;
import unnamed.GlyphFont;
import unnamed.OptionsStore;
import unnamed.PagedList;
import unnamed.Rect;
import unnamed.ShapedText;
import unnamed.Strip;

public final class AboutScreen extends BaseScreen {
    public AboutScreen(AppContext appContext) {
        super(appContext, (byte) 0);
    }

    @Override
    protected final void initCommands() {
        // glyph codes of the command label
        short[] back = {161, 164, 125, 75, 114, 154};
        // This is the only strip registered, with id 0 in slot 0.
        this.enqueue(new Strip(0, back), 0);
    }

    @Override
    protected final void buildMenu() {
        // Lines are separated by newline characters, and some spans are wrapped in caret
        // characters.
        StringBuffer buffer = new StringBuffer("نرم افزار «شور شیرین» مجموعه ای است برگزیده درباره ی محرم شامل تصاویر، کتابها ، اشعار ، واژه نامه  ، پیامک ها ی عاشورایی و ... که به همت بنیاد بتا پیرامون محرم گردآوری و به مناسبت دهه ی اول محرم 1431 ه . ق توسط شرکت آلفا (^www.alpha.example^) تولید و منتشر گردیده است .\nبنیاد بتا با بیش از بیست سال سابقه در زمینه تربیت نسل های جوان و نوجوان  در شهر اصفهان مشغول می باشد .\nاین مجموعه ی فرهنگی در سال 1367 ه . ش با هدف جهت دهی فضای فرهنگی  و مبارزه با تهاجم فرهنگی دشمن تاسیس گردیده است .و در سه قسمت دانش آموزی ، دانشجویی و متاهلین فعالیت می نماید .\nاز مهمترین برنامه های این مجموعه ، برگزاری مسابقات علمی و رباتیک ، آموزش مبانی اعتقادی به اعضا ، برگزاری هیئت های هفتگی ، کارگاههای آموزشی ، مسابقات کتابخوانی و مراسم محرم می باشد . در زمینه ی فوق برنامه نیز اقدام به برگزاری اردوهای زیارتی عتبات عالیات ، مشهد مقدش ، جشنواره های فرهنگی ورزشی  و لیگ های فوتبال دانشجویی می نماید .\nدر سالهای اخیر نیز این مجموعه اقدام به تاسیس مدرسه ی راهنمایی غیر انتفاعی گاما نموده است .\n\nآدرس ما :\n1)اصفهان - خیابان یکم - پلاک 1 - بنیاد بتا\n2) اصفهان - خیابان دوم - پلاک 2 - مدرسه ی راهنمایی گاما\nآدرس سایت: ^www.beta.example^\nرایانامه: ^info@beta.example^\nتلفن : 5550100-5550101 - 5550102 - 0000\nسامانه پیام کوتاه: 30000000000000\n\nکلیه ی حقوق این نرم افزار متعلق به بنیاد بتا می باشد و هر گونه کپی برداری از این نرم افزار منوط به هماهنگی با این مجموعه می باشد.\n");
        int option = OptionsStore.getInstance().getOption();
        // Option 0 selects ArabicFont and 1 selects GlyphFont; any other value, such as 2 or -1,
        // falls through to ArabicGlyphFont.
        ShapedText arabicText = option == 0 ? ArabicFont.getInstance() : option == 1 ? GlyphFont.getInstance() : ArabicGlyphFont.getInstance();
        short[] glyphsBuffer = arabicText.toGlyphsBuffer(buffer);
        // The same shaper that produced the glyph codes is handed to the list, so the codes are
        // drawn with the font that made them.
        this.menu = new AnimatedPagedList(this.getScreenGraphics(), new Rect(this.contentArea()), glyphsBuffer, arabicText, 1, true, context.screenImage);
        this.menu.setFeatureFlags(3);
        this.setSecondaryMode(true);
        // The field is static, so clearing it here resets the selection for every PagedList.
        PagedList.lastSelection = null;
    }

    @Override
    protected final void paintHeader(Graphics graphics) {
        // glyph codes of the header caption
        short[] headerLabel = {131, 127, 161, 164, 127, 57, -2, 67, 164};
        ShapedText text = FontRenderer.getInstance();
        text.toGlyphs(context.title);
        // The caption is drawn at x 5, centred on half the screen width.
        text.drawCentered(graphics, 5, width / 2, headerLabel);
    }

    /**
     * The strip is ignored, so every command, whatever its id, goes to the same Resources screen.
     */
    public final void onRow(Strip strip) {
        viewer.setScreen(Resources.getInstance());
    }
}
