/*
 * Update screen where almost every area has its own checkbox. The click listener turns each
 * checked state into 1 or 0 with binario and starts AtualizaMemo with the same extra keys that
 * Atualiza uses. File import and skip-existing-images are always sent as 1, and image import and
 * company logo as 0, so AtualizaMemo receives a run that never imports images or the logo.
 */
package cf.atualiza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cf.princ.R;

public class Atualiza_old extends AppCompatActivity {

    /**
     * Each checkbox field maps to one extra in the click listener; all eleven are bound in
     * onCreate and read only when the button is pressed.
     */
    private CheckBox chkCidades;
    private CheckBox chkClientes;
    private CheckBox chkProdutos;
    private CheckBox chkGrupos;
    private CheckBox chkPedidos;
    private CheckBox chkFormas;
    private CheckBox chkHistoricos;
    private CheckBox chkConfiguracao;
    private CheckBox chkFinanceiro;
    private CheckBox chkGerarArquivos;
    private CheckBox chkClientesCadastrados;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atualizatela);

        // The views come from the atualizatela layout; these lookups must come before any click
        // because the listener dereferences the fields.
        chkClientes            = (CheckBox) findViewById(R.id.atualiza_chkClientes);
        chkCidades             = (CheckBox) findViewById(R.id.atualiza_chkCidades);
        chkProdutos            = (CheckBox) findViewById(R.id.atualiza_chkProdutos);
        chkGrupos              = (CheckBox) findViewById(R.id.atualiza_chkGrupos);
        chkPedidos             = (CheckBox) findViewById(R.id.atualiza_chkPedidos);
        chkFormas              = (CheckBox) findViewById(R.id.atualiza_chkFormas);
        chkHistoricos          = (CheckBox) findViewById(R.id.atualiza_chkHistoricos);
        chkConfiguracao        = (CheckBox) findViewById(R.id.atualiza_chkConfiguracao);
        chkFinanceiro          = (CheckBox) findViewById(R.id.atualiza_chkFinanceiro);
        chkGerarArquivos       = (CheckBox) findViewById(R.id.atualiza_chkGerarArquivos);
        chkClientesCadastrados = (CheckBox) findViewById(R.id.atualiza_chkClientesCadastrados);

        final Button btnAtualizar = (Button) findViewById(R.id.atualiza_btnAtualizar);
        btnAtualizar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(Atualiza_old.this, AtualizaMemo.class);
                intent.putExtra("CLIENTES"                  , binario(chkClientes.isChecked()));
                intent.putExtra("CIDADES"                   , binario(chkCidades.isChecked()));
                intent.putExtra("PRODUTOS"                  , binario(chkProdutos.isChecked()));
                intent.putExtra("GRUPOS"                    , binario(chkGrupos.isChecked()));
                intent.putExtra("PEDIDOS"                   , binario(chkPedidos.isChecked()));
                intent.putExtra("FORMAS"                    , binario(chkFormas.isChecked()));
                intent.putExtra("HISTORICOS"                , binario(chkHistoricos.isChecked()));
                // The configuration checkbox is sent under the key "CONF", which AtualizaMemo
                // reads into configuracao.
                intent.putExtra("CONF"                      , binario(chkConfiguracao.isChecked()));
                intent.putExtra("FINANCEIRO"                , binario(chkFinanceiro.isChecked()));
                intent.putExtra("GERARARQUIVOS"             , binario(chkGerarArquivos.isChecked()));
                // These fixed values make AtualizaMemo set importar = true, importarImagens =
                // false and ignorarImagensExistentes = true.
                intent.putExtra("IMPORTARARQUIVOS"          , 1 );
                intent.putExtra("IMPORTARIMAGENS"           , 0 );
                intent.putExtra("IGNORARIMAGENSEXISTENTES"  , 1 );
                // Sent under CLIENTESCADASTRO, which AtualizaMemo reads as clientesCadastrados.
                intent.putExtra("CLIENTESCADASTRO"          , binario(chkClientesCadastrados.isChecked()));
                intent.putExtra("LOGOEMPRESA"          		, 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns 1 for true and 0 for false, the int form that AtualizaMemo tests with == 1.
     */
    public int binario(boolean marcado){
        if (marcado) return 1; else return 0;
    }
}
